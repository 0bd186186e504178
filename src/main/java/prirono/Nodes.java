package prirono;

public class Nodes {
    public static NodeHandle NONE;
}
