package prirono;

public interface Responder {
}
