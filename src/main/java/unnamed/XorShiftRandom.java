package unnamed;

import java.util.Random;

/**
 * Fast random number generator based on the XOR shift algorithm.
 */
public class XorShiftRandom extends Random {  
    private long state;
    
    public XorShiftRandom() {
        setSeed(System.currentTimeMillis());
    }
    
    public XorShiftRandom(final long seed) {
        setSeed(seed);
    }        

    protected int next(int nBits) {
        if (nBits <= 0) {
            throw new IllegalArgumentException(
                    "FastRandom.nextInt() numberOfBits must be positive");
        }
        // Keeps the low nBits of the 64-bit step.
        return (int) (nextLong() & ((1l << nBits) - 1));
    }      
    
    public int nextInt() {
        return (int)nextLong();
    }
    
    public long nextLong() {
        long x = state;
        x ^= (x << 21);
        x ^= (x >>> 35);
        x ^= (x << 4);
        state = x;
        return x;
    }

    public void setSeed(final long seedVal) {
        // A zero state stays zero under the shifts, so seed 0 starts from a fixed non-zero state.
        this.state = seedVal != 0 ? seedVal : 0x9E3779B97F4A7C15L;
    }
    
    public int nextInt(final int nmax) {
        // The result is in 0..nmax-1. nmax 0 throws ArithmeticException.
        return Math.abs(nextInt() % nmax);
    }
    
    public double nextDouble() {
        // 26 + 27 = 53 random bits over 2^53, giving a value in [0, 1).
        final long bits = ((long) next(26) << 27) + next(27);
        return bits / (double) (1l << 53);
    }    
    
    public float nextFloat() {
        return next(24) / ((float) (1 << 24));
    }
}
