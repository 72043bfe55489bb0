/*
 * Moves a sprite along a keyframed path from an Animator and draws the current key's image.
 * setAnimData must come first; setFrame then selects a path and resets to its first key. Each
 * advance call spends elapsed time across keys, interpolates between them and adds only the change
 * in path offset to posX and posY, passed through the flipMode mirror and axis-swap bits. paint
 * draws the image of the key advance last chose and clears the priority that decides which skipped
 * keys get shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PathSprite extends Drawable
{
    private Animator animData;
    /**
     * -1 until setFrame selects a path.
     */
    private short frameIndex;
    private char frameCount;
    private char baseOffset;
    /**
     * Time already spent in the current key, carried over between advance calls.
     */
    private char fraction;
    private short currentIndex;
    private short lastIndex;
    /**
     * Path offset already applied; advance moves the position by the difference to the newly
     * computed offset.
     */
    private short prevOffsetX;
    private short prevOffsetY;
    /**
     * Remaining loops: a negative count loops forever and 0 means finished.
     */
    private byte repeatCount;
    /**
     * Highest key priority reached since the last paint, taken from flags bits 6 and 7.
     */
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
     * Unpacks frames[frame]: the low 10 bits count the keys, the top 16 bits index keys and flags,
     * and bits 10 to 15 hold a signed repeat count. prevOffset is cleared after setKeyframe, so
     * the first advance moves the position by key 0's offset.
     */
    public void setFrame(final int frame) {
        this.frameIndex = (short)frame;
        final int frameInfo = this.animData.frames[frame];
        this.frameCount = (char)(frameInfo & 0x3FF);
        this.baseOffset = (char)(frameInfo >>> 16);
        this.repeatCount = (byte)(frameInfo << 16 >> 26);
        this.setKeyframe(0);
        this.prevOffsetX = 0;
        this.prevOffsetY = 0;
    }
    
    public int getFrame() {
        return this.frameIndex;
    }
    
    /**
     * A key packs its image index in the top 10 bits, a signed 10-bit X in bits 12 to 21, a signed
     * 10-bit Y in bits 2 to 11, and an interpolation flag in the low 2 bits. Jumping here treats
     * the key's offset as already applied, so the position does not move.
     */
    public void setKeyframe(final int index) {
        final int key = this.animData.keys[this.baseOffset + index];
        final int keyX = key << 10 >> 22;
        final int keyY = key << 20 >> 22;
        this.fraction = '\0';
        this.prevOffsetX = (short)keyX;
        this.prevOffsetY = (short)keyY;
        this.currentIndex = (short)index;
        this.lastIndex = this.currentIndex;
        this.phase = (byte)(this.animData.flags[this.baseOffset + this.lastIndex] >> 6 & 0x3);
    }
    
    public int getKeyframeIndex() {
        return this.currentIndex;
    }
    
    public int getFrameCount() {
        return this.frameCount;
    }
    
    /**
     * Any negative count is reported as -1.
     */
    public int getRepeatCount() {
        return (this.repeatCount < 0) ? -1 : this.repeatCount;
    }
    
    /**
     * Returns false once the repeats are used up, and for a path with no keys.
     */
    public boolean advance(final int elapsed) {
    	
        if (this.repeatCount == 0) {
        	
        	this.lastPosX = posX;
			this.lastPosY = posY;
			
            return false;
        }
        
        if (this.frameCount == 0) {
            return false;
        }
        int time = elapsed + this.fraction;
        short shownIndex = this.currentIndex;
        char duration;
        // The low 6 flag bits select the key's duration. Example: with durations 10 and 20,
        // fraction 5 and elapsed 20, time is 25; leaving key 0 leaves 15, which is below 20, so
        // key 1 becomes current with 15 spent.
        while (time >= (duration = this.animData.durations[this.animData.flags[this.baseOffset + this.currentIndex] & 0x3F])) {
            time = time - duration;
            // On the final repeat the sprite stops on the last key with time set to its full
            // duration. Otherwise it wraps, and subtracting the last key's offset from prevOffset
            // makes each loop continue from where the previous one ended.
            if (++this.currentIndex == this.frameCount) {
                if (this.repeatCount > 0 && --this.repeatCount == 0) {
                    time = duration;
                    this.currentIndex--;
                    break;
                }
                this.currentIndex = 0;
                final int lastKey = this.animData.keys[this.baseOffset + (this.frameCount - 1)];
                this.prevOffsetX -= lastKey << 10 >> 22;
                this.prevOffsetY -= lastKey << 20 >> 22;
            }
            
            final int keyPhase = this.animData.flags[this.baseOffset + this.currentIndex] >> 6 & 0x3;
            // Lower-priority keys are passed without being shown; a priority-3 key stops the
            // catch-up so that it gets displayed, and the leftover time carries into the next
            // call.
            if (this.phase > keyPhase) {
                continue;
            }
            this.phase =(byte) keyPhase;
            shownIndex = this.currentIndex;
            if (keyPhase == 3) {
                break;
            }
            continue;
        }
        final int key = this.animData.keys[this.baseOffset + this.currentIndex];
        int x = key << 10 >> 22;
        int y = key << 20 >> 22;
        // interpolate towards the next keyframe
        if ((key & 0x3) > 0 && this.repeatCount != 0 && (this.currentIndex + 1 != this.frameCount || this.repeatCount != 1)) {
            int baseX;
            int baseY;
            int nextIndex;
            // Past the last key, the target is key 0 shifted by the current offset, matching the
            // shift applied on wrap.
            if (this.currentIndex + 1 == this.frameCount) {
                baseX = x;
                baseY = y;
                nextIndex = 0;
            }
            else {
                baseX = 0;
                baseY = 0;
                nextIndex = this.currentIndex + 1;
            }
            final int nextKey = this.animData.keys[this.baseOffset + nextIndex];
            final int targetX = baseX + (nextKey << 10 >> 22);
            final int targetY = baseY + (nextKey << 20 >> 22);
            // 12-bit fixed point. Example: time = 5, duration = 10 gives 2048, so a move from 0 toward 20
            // lands at 10.
            final int progress = (time << 12) / duration;
            x += progress * (targetX - x) >> 12;
            y += progress * (targetY - y) >> 12;
        }
        final int dx = x - this.prevOffsetX;
        final int dy = y - this.prevOffsetY;
        this.fraction =(char) time;
        this.prevOffsetX =(short) x;
        this.prevOffsetY =(short) y;
        this.lastIndex =(short) shownIndex;
        
		this.lastPosX = posX;
		this.lastPosY = posY;
		
		// Without bit value 4, bit value 2 negates X and bit value 1 negates Y. With bit value 4
		// the axes swap: posX takes dy, negated by bit 1, and posY takes dx, negated by bit 2.
		if (flipMode == 0) {
			posX += dx;
			posY += dy;
		} else if ((flipMode & 4) == 0) {
			posX += (flipMode & 2) == 0 ? dx : -dx;
			posY += (flipMode & 1) == 0 ? dy : -dy;
		} else {
			posX += (flipMode & 1) == 0 ? dy : -dy;
			posY += (flipMode & 2) == 0 ? dx : -dx;
		}		
		
        return this.repeatCount != 0;
    }
    
    public void paint(final Graphics g) {
        if (this.animData == null || this.frameCount == 0) {
            return;
        }
        // Image index comes from the top 10 bits of the last shown key.
        final int imageIndex = this.animData.keys[this.baseOffset + this.lastIndex] >>> 22;
        this.animData.drawFrame(g, imageIndex, this.posX, this.posY, this.flipMode);
        
        // Cleared so that the next advance can show keys of any priority.
        this.phase = 0;
    }
    
    /**
     * Draws with a temporary offset and an XOR-ed flip, then undoes both, so the sprite's state is
     * unchanged afterwards.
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
