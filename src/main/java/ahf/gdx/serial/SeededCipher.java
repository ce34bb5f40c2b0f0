/*
 * Writes a string as two byte arrays and reads it back with a validity check. The first array is
 * the UTF-8 bytes plus a byte mask generated from the seed. The second is a check block: the same
 * bytes masked from a second seed when there are at most 64, or else 64 sampled bytes masked.
 * readString recomputes the check and returns null on a mismatch. The one random generator is
 * reseeded before each use, so every output depends only on the seeds and the data.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.math.RandomXS128;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Obfuscates strings by adding a seeded pseudo-random byte mask, followed by a check block used to validate the result.<br>
 * This does not provide any real security.
 */
public final strictfp class SeededCipher {
    
    private final RandomXS128 random = new RandomXS128();
    /**
     * The first long drawn after seeding, used as the second seed for check blocks.
     */
    private final long mask;
    private final long seed;
    
    public SeededCipher(long seed_) {
        random.setSeed(seed_);
        seed = seed_;
        mask = random.nextLong();
    }
    
    public final void writeEncrypted(String string, DataWriter writer) throws IOException {
        // A null string writes nothing at all, not even a marker.
        if(string == null)
            return;
        
        byte[] data = string.getBytes(StandardCharsets.UTF_8);
        
        writer.writeBytes(encrypt(data, seed));
        
        if(data.length <= 64) {
            writer.writeBytes(encrypt(data, mask));
        } else {
            byte[] res = new byte[64];
            byte[] mask = new byte[64];
            
            // Reseeding makes the mask bytes and sampled indices repeat exactly in decryptPayload.
            random.setSeed(this.mask);
            random.nextBytes(mask);
            
            for(int i = 0; i < 64; i++)
                res[i] = (byte) (data[random.nextInt(data.length)] + mask[i]);
            
            writer.writeBytes(res);
        }
    }
    
    private byte[] decryptPayload(DataReader p) {
        byte[] source = p.readBytes();
        byte[] mask = p.readBytes();
        
        byte[] data = decrypt(source, seed);
        
        boolean valid;
        
        // This threshold must match the 64-byte limit used in writeEncrypted.
        if(data.length > 64) {
            byte[] chk = new byte[64];
            
            random.setSeed(this.mask);
            random.nextBytes(chk);
            
            valid = true;
            
            for(int i = 0; i < 64; i++) {
                if(mask[i] != (byte) (data[random.nextInt(data.length)] + chk[i])) {
                    valid = false;
                    break;
                }
            }
        } else {
            // decrypt modifies the array it is given in place and returns it.
            byte[] check = decrypt(mask, this.mask);
            
            valid = Arrays.equals(data, check);
        }
        
        if(!valid)
            return null;
        
        return data;
    }
    
    public final String readString(DataReader p) {
        byte[] data = decryptPayload(p);
        if(data == null)
            return null;
        else
            return new String(data, StandardCharsets.UTF_8);
    }
    
    private byte[] encrypt(byte[] data, long distort) {
        byte[] mask = new byte[data.length];
        byte[] result = new byte[data.length];
        random.setSeed(distort);
        random.nextBytes(mask);
        // Byte addition wraps modulo 256, so 0xF0 + 0x20 stores 0x10, and decrypt subtracts the
        // same mask to recover 0xF0.
        for(int i = 0; i < data.length; i++)
            result[i] = (byte) (data[i] + mask[i]);
        return result;
    }
    
    private byte[] decrypt(byte[] data, long distort) {
        byte[] mask = new byte[data.length];
        random.setSeed(distort);
        random.nextBytes(mask);
        for(int i = 0; i < data.length; i++)
            data[i] -= mask[i];
        return data;
    }
}
