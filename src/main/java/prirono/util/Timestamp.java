package prirono.util;

public class Timestamp {
}
