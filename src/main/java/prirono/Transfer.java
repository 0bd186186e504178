package prirono;

public interface Transfer {
}
