package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays a keyframed path from Animator tables, moving posX and posY by the change in offset
 * between steps.
 */
public class PathSprite extends Drawable
{
    private Animator animData;
    private short frameIndex;
    private char frameCount;
    private char baseOffset;
    private char fraction;
    private short currentIndex;
    private short lastIndex;
    private short prevOffsetX;
    private short prevOffsetY;
    private byte repeatCount;
    private byte phase;
	public byte flipMode;
	public byte group;
	public short posX;
	public short posY;
    public short lastPosX;
    public short lastPosY;


    public PathSprite() {
        frameIndex = -1;
        group = -1;
    }

    /**
     * frames[frame] packs bits 0-9 as keyframe count, bits 10-15 as signed repeat count and bits
     * 16-31 as start index into keys and flags. Example: 0x00050C03 gives count 3, repeats 3,
     * start 5.
     */
    public void setFrame(final int frame) {
        this.frameIndex = (short)frame;
        final int frameInfo = this.animData.frames[frame];
        this.frameCount = (char)(frameInfo & 0x3FF);
        this.baseOffset = (char)(frameInfo >>> 16);
        // A repeat count of 0 makes advance do nothing. A negative count is never decremented, so
        // it loops forever.
        this.repeatCount = (byte)(frameInfo << 16 >> 26);
        this.setKeyframe(0);
        this.prevOffsetX = 0;
        this.prevOffsetY = 0;
    }
    
    public int getFrame() {
        return this.frameIndex;
    }
    
    /**
     * Each keys word holds X as signed bits 12-21 and Y as signed bits 2-11, each in -512..511.
     * Bits 22-31 are the image index and bits 0-1 enable interpolation. In flags, bits 0-5 index
     * durations and bits 6-7 are the phase.
     */
    public void setKeyframe(final int n) {
        final int n2 = this.animData.keys[this.baseOffset + n];
        final int n3 = n2 << 10 >> 22;
        final int n4 = n2 << 20 >> 22;
        this.fraction = '\0';
        this.prevOffsetX = (short)n3;
        this.prevOffsetY = (short)n4;
        this.currentIndex = (short)n;
        this.lastIndex = this.currentIndex;
        this.phase = (byte)(this.animData.flags[this.baseOffset + this.lastIndex] >> 6 & 0x3);
    }
    
    public int getKeyframeIndex() {
        return this.currentIndex;
    }
    
    public int getFrameCount() {
        return this.frameCount;
    }
    
    public int getRepeatCount() {
        return (this.repeatCount < 0) ? -1 : this.repeatCount;
    }
    
    public boolean advance(final int n) {
    	
        if (this.repeatCount == 0) {
        	
        	this.lastPosX = posX;
			this.lastPosY = posY;
			
            return false;
        }
        
        if (this.frameCount == 0) {
            return false;
        }
        // Leftover time from the previous call is carried in fraction, so uneven steps still add
        // up.
        int n2 = n + this.fraction;
        short currentIndex = this.currentIndex;
        char c;
        while (n2 >= (c = this.animData.durations[this.animData.flags[this.baseOffset + this.currentIndex] & 0x3F])) {
            n2 = n2 - c;
            if (++this.currentIndex == this.frameCount) {
                if (this.repeatCount > 0 && --this.repeatCount == 0) {
                    n2 = c;
                    this.currentIndex--;
                    break;
                }
                this.currentIndex = 0;
                final int n3 = this.animData.keys[this.baseOffset + (this.frameCount - 1)];
                // Offsets are relative to the loop start. Subtracting the last key's offset lets
                // the next loop continue from where the path ended.
                this.prevOffsetX -=(short) (n3 << 10 >> 22);
                this.prevOffsetY -=(short) (n3 << 20 >> 22);
            }
            
            final int n4 = this.animData.flags[this.baseOffset + this.currentIndex] >> 6 & 0x3;
            // Only keyframes whose phase is at least the phase already reached update the drawn
            // keyframe. Reaching phase 3 stops the catch-up for this call, and paint resets phase
            // to 0.
            if (this.phase > n4) {
                continue;
            }
            this.phase =(byte) n4;
            currentIndex = this.currentIndex;
            if (n4 == 3) {
                break;
            }
            continue;
        }
        final int n5 = this.animData.keys[this.baseOffset + this.currentIndex];
        int a = n5 << 10 >> 22;
        int b = n5 << 20 >> 22;
        // interpolate towards the next keyframe
        if ((n5 & 0x3) > 0 && this.repeatCount != 0 && (this.currentIndex + 1 != this.frameCount || this.repeatCount != 1)) {
            int n6;
            int n7;
            int currentIndex2;
            // On the last keyframe, the target is the first key plus the current offset, because
            // the loop restarts from there.
            if (this.currentIndex + 1 == this.frameCount) {
                n6 = a;
                n7 = b;
                currentIndex2 = 0;
            }
            else {
                n6 = 0;
                n7 = 0;
                currentIndex2 = this.currentIndex + 1;
            }
            final int n8 = this.animData.keys[this.baseOffset + currentIndex2];
            final int n9 = n6 + (n8 << 10 >> 22);
            final int n10 = n7 + (n8 << 20 >> 22);
            // 12-bit fixed point. Example: n2 = 5, c = 10 gives 2048, so a move from 0 toward 20
            // lands at 10.
            final int n11 = (n2 << 12) / c;
            a += n11 * (n9 - a) >> 12;
            b += n11 * (n10 - b) >> 12;
        }
        final int a2 = a - this.prevOffsetX;
        final int b2 = b - this.prevOffsetY;
        this.fraction =(char) n2;
        this.prevOffsetX =(short) a;
        this.prevOffsetY =(short) b;
        this.lastIndex =(short) currentIndex;
        
		this.lastPosX = posX;
		this.lastPosY = posY;
		
		// Bit 2 of flipMode negates x, bit 1 negates y, and bit 4 swaps the axes before those
		// negations.
		if (flipMode == 0) {
			posX += a2;
			posY += b2;
		} else if ((flipMode & 4) == 0) {
			posX += (flipMode & 2) == 0 ? a2 : -a2;
			posY += (flipMode & 1) == 0 ? b2 : -b2;
		} else {
			posX += (flipMode & 1) == 0 ? b2 : -b2;
			posY += (flipMode & 2) == 0 ? a2 : -a2;
		}		
		
        return this.repeatCount != 0;
    }
    
    public void paint(final Graphics g) {
        if (this.animData == null || this.frameCount == 0) {
            return;
        }
        final int n = this.animData.keys[this.baseOffset + this.lastIndex] >>> 22;
        this.animData.drawFrame(g, n, this.posX, this.posY, this.flipMode);
        
        this.phase =(byte) 0;
    }
    
    /**
     * XORing flip twice and undoing the offset leaves the sprite's state as it was before the
     * call.
     */
    public void paintFlipped(final Graphics g, final int rx, final int ry, final int flip) {
		 
		posX += rx;
		posY += ry;
		flipMode ^= flip;
	
		paint(g);
	
		posX -= rx;
		posY -= ry;
		flipMode ^= flip;
	}
    
    public void setPosX(final int posX) {
        this.posX = (short)posX;
    }
    
    public void setPosY(final int posY) {
        this.posY = (short)posY;
    }
    
    public void setFlipMode(final int flipMode) {
    	this.flipMode = (byte)flipMode; 
    }
    
    public Animator getAnimData() {
        return this.animData;
    }
    
    public void setAnimData(final Animator animData) {
        this.animData = animData;
    }

}
