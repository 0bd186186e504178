package prirono;

import java.util.Random;

public class IdGenerator {
    public IdGenerator(Random a0) {
    }
}
