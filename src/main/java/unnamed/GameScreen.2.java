package unnamed;

/**
 * Builds and scrolls two columns of items, left and right, plus rows of side pieces. The layout
 * depends on mode. initLayout must run before either refill method.
 */
public class GameScreen extends Screen
{

    private static final byte HORITAL   = 0;
    private static final byte VERTICAL  = 1;
    private static final byte HORITAL2  = 2;
    private static final byte RACING    = 3;

    int baseY;

    byte mode;
    int laneCount;

    int[] columnWidths;
    int[] pieceHeights;
    int cellSize;

    Sprite[] altImages;
    Sprite[] bgImages;
    Sprite[] itemImages;

    ResourceHolder[] effects;
    int effectCount;

    int spawnOffset;
    int spawnInterval;

    Boss cursor;
    int capsuleCount;
    int shotCount;

    // When set, each row of items takes half a cell.
    boolean paused;

    // Counts the items placed in RACING mode, alternating them between the left and right half.
    int hudX;

    SlotList leftPool;
    SlotList panelB;

    Boss[] leftItems;
    Boss[] rightItems;
    Rect areaRect;

    Rect hitRectA;


    /**
     * Removes the left item at offset, moves the later ones down one slot, and creates a new item
     * in the last slot, stacked above the others. Does nothing for unknown modes.
     */
    public void refillLeftColumn(int offset) {
        switch (mode)
        {

            case HORITAL:
                {
                    // Drops the item at offset by copying each later item's fields one slot down,
                    // so every slot keeps its own Boss and bounds object. Assigning the array
                    // references instead would leave two slots sharing one object. The last slot
                    // is then rewritten below. Needs capsuleCount of at least 2, because slot
                    // capsuleCount - 2 is read for stacking.
                    for (int index = offset; index < capsuleCount - 1; index++)
                    {
                        leftItems[index].alive  = leftItems[index + 1].alive;
                        leftItems[index].safe   = leftItems[index + 1].safe;
                        leftItems[index].kind   = leftItems[index + 1].kind;
                        leftItems[index].bounds.x      = leftItems[index + 1].bounds.x;
                        leftItems[index].bounds.y      = leftItems[index + 1].bounds.y;
                        leftItems[index].bounds.width  = leftItems[index + 1].bounds.width;
                        leftItems[index].bounds.height = leftItems[index + 1].bounds.height;
                    }
                    byte tempValue = -1;
                    // Draws a random kind from leftPool and then removes it, so a kind leaves the
                    // pool once it is drawn. The pool must hold at least one kind here, and
                    // removeAt must get the same index that take was given.
                    int rand = randomRange(0, leftPool.size() - 1);
                    tempValue = leftPool.take(rand);
                    leftItems[capsuleCount - 1].kind = tempValue;
                    leftPool.removeAt(rand);

                    leftItems[capsuleCount - 1].alive = true;
                    leftItems[capsuleCount - 1].bounds.width  = itemImages[leftItems[capsuleCount - 1].kind].width;
                    leftItems[capsuleCount - 1].bounds.height = itemImages[leftItems[capsuleCount - 1].kind].height;
                    if (leftItems[capsuleCount - 1].kind == 1)
                    {
                        // Kind 1 sits at a fixed x of 14. The other kinds are right-aligned to the
                        // edge of areaRect.
                        leftItems[capsuleCount - 1].bounds.x = 14;
                    }
                    else
                    {
                        leftItems[capsuleCount - 1].bounds.x = areaRect.x + areaRect.width - itemImages[leftItems[capsuleCount - 1].kind].width;
                    }

                    if (paused)
                    {
                        int gap = ((cellSize >> 1) - leftItems[capsuleCount - 2].bounds.height) >> 1;
                        // The new item goes one row above the item now in the second-to-last slot.
                        // gap is that item's padding inside its half cell, so prev.y - gap is the
                        // top of its slot, and the two half-cell steps move up one full row before
                        // the new item is centred in its half. Example: cellSize 80, previous item
                        // y 100 and height 20, new height 30: gap (40-20)/2 = 10, so y = 100 - 10
                        // - 40 - 40 + (40-30)/2 = 15.
                        leftItems[capsuleCount - 1].bounds.y = leftItems[capsuleCount - 2].bounds.y - gap - (cellSize >> 1) - (cellSize >> 1) +
                            (((cellSize >> 1) - leftItems[capsuleCount - 1].bounds.height) >> 1);
                    }
                    else
                    {
                        int gap = (cellSize - leftItems[capsuleCount - 2].bounds.height) >> 1;
                        // Same stacking with whole cells: step back to the previous cell's top,
                        // move one cell up, then centre. Example: cellSize 80, previous y 100 and
                        // height 40, new height 30: gap 20, so y = 100 - 20 - 80 + 25 = 25.
                        leftItems[capsuleCount - 1].bounds.y = leftItems[capsuleCount - 2].bounds.y - gap - cellSize +
                            ((cellSize - leftItems[capsuleCount - 1].bounds.height) >> 1);
                    }



                    // Only a live cursor of kind 0 marks the new item. It becomes unsafe if it
                    // overlaps the cursor's bounds. Otherwise safe keeps whatever value the last
                    // slot already held.
                    if (cursor.alive && cursor.kind == 0)
                    {
                        if (overlaps(leftItems[capsuleCount - 1].bounds, cursor.bounds))
                        {
                            leftItems[capsuleCount - 1].safe = false;
                        }
                        else
                        {
                            leftItems[capsuleCount - 1].safe = true;
                        }
                    }
                }
                break;
            case VERTICAL:
            case HORITAL2:
                {
                    for (int index = offset; index < capsuleCount - 1; index++)
                    {
                        leftItems[index].alive  = leftItems[index + 1].alive;
                        leftItems[index].safe   = leftItems[index + 1].safe;
                        leftItems[index].kind   = leftItems[index + 1].kind;
                        leftItems[index].bounds.x      = leftItems[index + 1].bounds.x;
                        leftItems[index].bounds.y      = leftItems[index + 1].bounds.y;
                        leftItems[index].bounds.width  = leftItems[index + 1].bounds.width;
                        leftItems[index].bounds.height = leftItems[index + 1].bounds.height;
                    }
                    byte tempValue = -1;
                    int rand = randomRange(0, leftPool.size() - 1);
                    tempValue = leftPool.take(rand);

                    leftItems[capsuleCount - 1].kind = tempValue;
                    leftPool.removeAt(rand);

                    leftItems[capsuleCount - 1].alive = true;
                    leftItems[capsuleCount - 1].bounds.width  = itemImages[leftItems[capsuleCount - 1].kind].width;
                    leftItems[capsuleCount - 1].bounds.height = itemImages[leftItems[capsuleCount - 1].kind].height;
                    // Kinds 0 and 3 are moved a random 5 to 10 pixels further left, toward the
                    // screen edge. The other kinds end flush at columnWidths[0].
                    if (leftItems[capsuleCount - 1].kind  == 0 || leftItems[capsuleCount - 1].kind  == 3)
                    {
                        leftItems[capsuleCount - 1].bounds.x = columnWidths[0] - itemImages[leftItems[capsuleCount - 1].kind].width - randomRange(5, 10);
                    }
                    else
                    {
                        leftItems[capsuleCount - 1].bounds.x = columnWidths[0] - itemImages[leftItems[capsuleCount - 1].kind].width;
                    }

                    if (paused)
                    {
                        int gap = ((cellSize >> 1) - leftItems[capsuleCount - 2].bounds.height) >> 1;
                        leftItems[capsuleCount - 1].bounds.y = leftItems[capsuleCount - 2].bounds.y - gap - (cellSize >> 1) - (cellSize >> 1) +
                            (((cellSize >> 1) - leftItems[capsuleCount - 1].bounds.height) >> 1);
                    }
                    else
                    {
                        int gap = (cellSize - leftItems[capsuleCount - 2].bounds.height) >> 1;
                        leftItems[capsuleCount - 1].bounds.y = leftItems[capsuleCount - 2].bounds.y - gap - cellSize +
                            ((cellSize - leftItems[capsuleCount - 1].bounds.height) >> 1);
                    }

                    if (cursor.alive && cursor.kind == 1)
                    {
                        
                        // The overlap test uses a copy of the cursor's bounds whose y is measured
                        // from baseY, and compares the new item against that copy rather than
                        // against cursor.bounds directly.
                        hitRectA.x      = cursor.bounds.x;
                        hitRectA.y      = baseY - cursor.bounds.y;
                        hitRectA.width  = cursor.bounds.width;
                        hitRectA.height = cursor.bounds.height;

                        if (overlaps(leftItems[capsuleCount - 1].bounds, hitRectA))
                        {
                            leftItems[capsuleCount - 1].safe = false;
                        }
                        else
                        {
                            leftItems[capsuleCount - 1].safe = true;
                        }
                    }

                }
                break;
            case RACING:
                {
                    for (int index = offset; index < capsuleCount - 1; index++)
                    {
                        leftItems[index].alive  = leftItems[index + 1].alive;
                        leftItems[index].safe   = leftItems[index + 1].safe;
                        leftItems[index].kind   = leftItems[index + 1].kind;
                        leftItems[index].bounds.x      = leftItems[index + 1].bounds.x;
                        leftItems[index].bounds.y      = leftItems[index + 1].bounds.y;
                        leftItems[index].bounds.width  = leftItems[index + 1].bounds.width;
                        leftItems[index].bounds.height = leftItems[index + 1].bounds.height;
                    }
                    // Kind is 0 or 1 and selects altImages[2] or altImages[3].
                    byte tempValue = (byte) randomRange(0, 1);
                    leftItems[capsuleCount - 1].kind = tempValue;

                    leftItems[capsuleCount - 1].alive = true;
                    leftItems[capsuleCount - 1].bounds.width  = altImages[leftItems[capsuleCount - 1].kind + 2].width;
                    leftItems[capsuleCount - 1].bounds.height = altImages[leftItems[capsuleCount - 1].kind + 2].height;
                    hudX++;
                    // hudX is incremented before the test, so the side alternates with every
                    // refill regardless of which slot is being replaced.
                    if ( hudX % 2 == 0)
                    {
                        leftItems[capsuleCount - 1].bounds.x = randomRange(10, GameState.width >> 1);
                    }
                    else
                    {
                        leftItems[capsuleCount - 1].bounds.x = randomRange((GameState.width >> 1) + 10, GameState.width - leftItems[capsuleCount - 1].bounds.width);
                    }
                    // RACING always uses half-cell stacking, whatever the value of paused.
                    int gap = ((cellSize >> 1) - leftItems[capsuleCount - 2].bounds.height) >> 1;
                    leftItems[capsuleCount - 1].bounds.y = leftItems[capsuleCount - 2].bounds.y - gap - (cellSize >> 1) - (cellSize >> 1) +
                        (((cellSize >> 1) - leftItems[capsuleCount - 1].bounds.height) >> 1);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirror of refillLeftColumn for the right column, drawing from panelB. Has no RACING case.
     */
    public void refillRightColumn(int offset)
    {
        switch (mode)
        {
            case HORITAL:
                {
                    for (int index = offset; index < capsuleCount - 1; index++)
                    {
                        rightItems[index].alive  = rightItems[index + 1].alive;
                        rightItems[index].safe   = rightItems[index + 1].safe;
                        rightItems[index].kind   = rightItems[index + 1].kind;
                        rightItems[index].bounds.x      = rightItems[index + 1].bounds.x;
                        rightItems[index].bounds.y      = rightItems[index + 1].bounds.y;
                        rightItems[index].bounds.width  = rightItems[index + 1].bounds.width;
                        rightItems[index].bounds.height = rightItems[index + 1].bounds.height;
                    }
                    byte tempValue = -1;
                    int rand = randomRange(0, panelB.size() - 1);
                    tempValue = panelB.take(rand);
                    rightItems[capsuleCount - 1].kind = tempValue;
                    panelB.removeAt(rand);

                    rightItems[capsuleCount - 1].alive = true;
                    rightItems[capsuleCount - 1].bounds.width  = itemImages[rightItems[capsuleCount - 1].kind].width;
                    rightItems[capsuleCount - 1].bounds.height = itemImages[rightItems[capsuleCount - 1].kind].height;

                    if (rightItems[capsuleCount - 1].kind == 1)
                    {
                        rightItems[capsuleCount - 1].bounds.x = GameState.width - 14;
                    }
                    else
                    {
                        rightItems[capsuleCount - 1].bounds.x = GameState.width - hitRectA.width;
                    }

                    if (paused)
                    {
                        int gap = ((cellSize >> 1) - rightItems[capsuleCount - 2].bounds.height) >> 1;
                        rightItems[capsuleCount - 1].bounds.y = rightItems[capsuleCount - 2].bounds.y - gap - cellSize + (((cellSize >> 1) - rightItems[capsuleCount - 1].bounds.height) >> 1);
                    }
                    else
                    {
                        int gap = (cellSize - rightItems[capsuleCount - 2].bounds.height) >> 1;
                        rightItems[capsuleCount - 1].bounds.y = rightItems[capsuleCount - 2].bounds.y - gap - cellSize +
                            ((cellSize - rightItems[capsuleCount - 1].bounds.height) >> 1);
                    }

                    
                    // On this side a live cursor of kind 1 marks the new item, which is the
                    // opposite kind from the left column in HORITAL.
                    if (cursor.alive && cursor.kind == 1)
                    {
                        if (overlaps(rightItems[capsuleCount - 1].bounds, cursor.bounds))
                        {
                            rightItems[capsuleCount - 1].safe = false;
                        }
                        else
                        {
                            rightItems[capsuleCount - 1].safe = true;
                        }
                    }
                }
                break;
            case VERTICAL:
            case HORITAL2:
                {
                    for (int index = offset; index < capsuleCount - 1; index++)
                    {
                        rightItems[index].alive  = rightItems[index + 1].alive;
                        rightItems[index].safe   = rightItems[index + 1].safe;
                        rightItems[index].kind   = rightItems[index + 1].kind;
                        rightItems[index].bounds.x      = rightItems[index + 1].bounds.x;
                        rightItems[index].bounds.y      = rightItems[index + 1].bounds.y;
                        rightItems[index].bounds.width  = rightItems[index + 1].bounds.width;
                        rightItems[index].bounds.height = rightItems[index + 1].bounds.height;
                    }
                    byte tempValue = -1;
                    int rand = randomRange(0, panelB.size() - 1);
                    tempValue = panelB.take(rand);
                    rightItems[capsuleCount - 1].kind = tempValue;
                    panelB.removeAt(rand);

                    rightItems[capsuleCount - 1].alive = true;
                    rightItems[capsuleCount - 1].bounds.width  = itemImages[rightItems[capsuleCount - 1].kind].width;
                    rightItems[capsuleCount - 1].bounds.height = itemImages[rightItems[capsuleCount - 1].kind].height;

                    // Kinds 0 and 3 are moved a random 5 to 10 pixels further right, toward the
                    // screen edge. The other kinds start at the inner edge of the right column.
                    if (rightItems[capsuleCount - 1].kind == 0 || rightItems[capsuleCount - 1].kind == 3)
                    {
                        rightItems[capsuleCount - 1].bounds.x = GameState.width - columnWidths[0] + randomRange(5, 10);
                    }
                    else
                    {
                        rightItems[capsuleCount - 1].bounds.x = GameState.width - columnWidths[0];
                    }

                    if (paused)
                    {
                        int gap = ((cellSize >> 1) - rightItems[capsuleCount - 2].bounds.height) >> 1;
                        rightItems[capsuleCount - 1].bounds.y = rightItems[capsuleCount - 2].bounds.y - gap - cellSize +
                            (((cellSize >> 1) - rightItems[capsuleCount - 1].bounds.height) >> 1);
                    }
                    else
                    {
                        int gap = (cellSize - rightItems[capsuleCount - 2].bounds.height) >> 1;
                        rightItems[capsuleCount - 1].bounds.y = rightItems[capsuleCount - 2].bounds.y - gap - cellSize +
                            ((cellSize - rightItems[capsuleCount - 1].bounds.height) >> 1);
                    }

                    if (cursor.alive && cursor.kind == 0)
                    {
                        hitRectA.x      = cursor.bounds.x;
                        hitRectA.y      = baseY - cursor.bounds.y;
                        hitRectA.width  = cursor.bounds.width;
                        hitRectA.height = cursor.bounds.height;
                        
                        if (overlaps(rightItems[capsuleCount - 1].bounds, hitRectA))
                        {
                            rightItems[capsuleCount - 1].safe = false;
                        }
                        else
                        {
                            rightItems[capsuleCount - 1].safe = true;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }








    /**
     * Sets up the side-piece rows first and then the item columns for the current mode. It
     * reallocates every array and refills both pools, so earlier items are discarded.
     */
    public void initLayout() {
        if (mode == RACING)
        {
            if (GameState.height % altImages[1].height == 0)
            {
                // Same count from altImages[1]: height 320 with 64-pixel strips gives 7 rows, and
                // height 330 gives 8.
                effectCount = GameState.height / altImages[1].height + 2;
            }
            else
            {
                effectCount = GameState.height / altImages[1].height + 3;
            }
            effects = new ResourceHolder[effectCount];
            for (int index = 0; index < effectCount; index++)
            {
                // RACING uses altImages[1] for both sides of every row, so there is no lane
                // choice.
                int i = 1;
                int j = 1;

                effects[index] = new ResourceHolder();

                
            

                effects[index].firstBuffer.type = 1;
                effects[index].firstBuffer.index = i;
                effects[index].firstBuffer.rect.x = 0;
                if (index == 0)
                {
                    effects[index].firstBuffer.rect.y = GameState.height - altImages[i].height;
                }
                else
                {
                    effects[index].firstBuffer.rect.y = effects[index - 1].firstBuffer.rect.y - altImages[i].height;
                }
                effects[index].firstBuffer.rect.width  = altImages[i].width;
                effects[index].firstBuffer.rect.height = altImages[i].height;

                effects[index].secondBuffer.type = 1;
                effects[index].secondBuffer.index = j;
                effects[index].secondBuffer.rect.x = GameState.width - altImages[i].width;
                if (index == 0)
                {
                    effects[index].secondBuffer.rect.y = GameState.height - altImages[i].height;
                }
                else
                {
                    effects[index].secondBuffer.rect.y = effects[index - 1].secondBuffer.rect.y - altImages[i].height;
                }
                effects[index].secondBuffer.rect.width = altImages[i].width;
                effects[index].secondBuffer.rect.height = altImages[i].height;
            }
        }
        else
        {
            spawnOffset = bgImages[0].height;
            // Scales with the background row height. Example: a 64-pixel row gives 6400.
            spawnInterval = spawnOffset * 100;

            if (GameState.height % bgImages[0].height == 0)
            {
                // Enough rows to cover the screen plus spare rows above it. Example: height 320
                // with 64-pixel rows gives 5 + 2 = 7 rows, and height 330 gives 5 + 3 = 8.
                effectCount = (GameState.height / pieceHeights[0]) + 2;
            }
            else
            {
                effectCount = (GameState.height / pieceHeights[0]) + 3;
            }

        
            effects = new ResourceHolder[effectCount];

        
            for (int index = 0; index < effectCount; index++)
            {

                effects[index] = new ResourceHolder();

            

                // effect[].firstbuffer is on the left side.
                // effect[].secondbuffer is always on the right side.
                int rand = laneCount - 1;
                if (mode == HORITAL)
                {
                    rand = laneCount - 2;
                }
                else
                {
                    rand = laneCount - 1;
                }
                // The lanes run from 0 to rand: HORITAL leaves out the last lane, the other modes
                // use them all. The left lane differs from the previous row's left lane, and the
                // right lane differs from the previous row's right lane and from the left lane.
                // The loops depend on rand being at least 1, so HORITAL needs laneCount of at
                // least 3 and the other modes at least 2.
                int i = randomRange(0, rand);
                if (index > 0)
                {
                    while(i == effects[index - 1].firstBuffer.index)
                    {
                        i = randomRange(0, rand);
                    }
                }
                
                int j = randomRange(0, rand);
                if (index > 0)
                {
                    while (j == effects[index - 1].secondBuffer.index)
                    {
                        j = randomRange(0, rand);
                    }
                }
                
                while (i == j)
                {
                    j = randomRange(0, rand);
                }
                


                effects[index].firstBuffer.type = 1;
                effects[index].firstBuffer.index = i;
                effects[index].firstBuffer.rect.x = 0;
                if (index == 0)
                {
                    // The first row sits on the bottom of the screen, and each later row sits
                    // directly above the previous one in the same column.
                    effects[index].firstBuffer.rect.y = GameState.height - pieceHeights[i];
                }
                else
                {
                    effects[index].firstBuffer.rect.y = effects[index - 1].firstBuffer.rect.y - pieceHeights[i];
                }
                effects[index].firstBuffer.rect.width  = columnWidths[i];
                effects[index].firstBuffer.rect.height = pieceHeights[i];

                effects[index].secondBuffer.type = 1;
                effects[index].secondBuffer.index = j;
                // The right piece is aligned to the right edge of the screen by its own column
                // width.
                effects[index].secondBuffer.rect.x = GameState.width - columnWidths[j];
                if (index == 0)
                {
                    effects[index].secondBuffer.rect.y = GameState.height - pieceHeights[j];
                }
                else
                {
                    effects[index].secondBuffer.rect.y = effects[index - 1].secondBuffer.rect.y - pieceHeights[j];
                }
                effects[index].secondBuffer.rect.width = columnWidths[j];
                effects[index].secondBuffer.rect.height = pieceHeights[j];
            }
        }

    

        switch (mode)
        {

            case HORITAL:
                {
                    cellSize = GameState.height;
                    paused = true;
                    // cellSize equals GameState.height here, so the remainder is always 0 and
                    // capsuleCount is always 2. The refill methods need exactly that minimum.
                    capsuleCount = GameState.height / cellSize;
                    if (GameState.height % cellSize == 0)
                    {
                        capsuleCount = GameState.height / cellSize + 1;
                    }
                    else
                    {
                        capsuleCount = GameState.height / cellSize + 2;
                    }
                    leftItems = new Boss[capsuleCount];
                    rightItems = new Boss[capsuleCount];

                    leftPool = new SlotList(shotCount);
                    panelB   = new SlotList(shotCount);
                    byte tempValue= -1;
                    // The counter is a byte, so shotCount must stay at most 127 or the counter
                    // wraps before it reaches it. Both pools start with the kinds 0 to shotCount -
                    // 1. Each row draws one kind from each pool, so shotCount must be at least
                    // capsuleCount.
                    for (byte i = 0; i < shotCount; i++)
                    {
                        tempValue = i;
                        leftPool.put(tempValue);
                        panelB.put(tempValue);
                    }
                    for (int index = 0; index < capsuleCount; index++)
                    {
                        leftItems[index] = new Boss();
                        int rand = randomRange(0, leftPool.size() - 1);
                        tempValue = leftPool.take(rand);
                        leftItems[index].kind = tempValue;
                        leftPool.removeAt(rand);

                        leftItems[index].alive = true;
                        leftItems[index].safe  = true;

                        leftItems[index].bounds.width  = itemImages[leftItems[index].kind].width;
                        leftItems[index].bounds.height = itemImages[leftItems[index].kind].height;
                        leftItems[index].bounds.x = columnWidths[0] - itemImages[leftItems[index].kind].width;
                        if (paused)
                        {
                            // In half-cell mode the left item sits centred in the lower half of
                            // its row and the right item in the upper half, so the two columns are
                            // staggered by half a cell. Rows count upward from y = 0: row index
                            // starts at -index * cellSize. Example: cellSize 80, index 0, height
                            // 20: the left item's y is 0 + 40 + 10 = 50 and the right item's y is
                            // 10.
                            leftItems[index].bounds.y = cellSize
                                - (index + 1) * cellSize
                                + (cellSize >> 1)
                                + (((cellSize >> 1) - leftItems[index].bounds.height) >> 1);
                        }
                        else
                        {
                            // In full-cell mode the rows count upward from the bottom of the
                            // screen instead. Row index spans GameState.height - (index + 1) *
                            // cellSize plus one cell.
                            leftItems[index].bounds.y = GameState.height
                                - (index + 1) * cellSize
                                + ((cellSize - leftItems[index].bounds.height) >> 1);
                        }

                        // Right item of the row, differing in kind from the left one where the pool allows.
                        rightItems[index] = new Boss();
                        rand = randomRange(0, panelB.size() - 1);
                        tempValue = panelB.take(rand);
                        // With more than one kind left in panelB, the right item is redrawn until
                        // its kind differs from the left item of the same row. With a single kind
                        // left, that kind is used even if it matches. rand is updated on every
                        // redraw so the removeAt below removes the kind that was actually taken.
                        if(panelB.size() > 1)
                        while (tempValue == leftItems[index].kind)
                        {
                            rand = randomRange(0, panelB.size() - 1);
                            tempValue = panelB.take(rand);
                        }

                        rightItems[index].kind = tempValue;
                        panelB.removeAt(rand);

                        rightItems[index].alive = true;
                        rightItems[index].safe = true;

                        rightItems[index].bounds.width = itemImages[rightItems[index].kind].width;
                        rightItems[index].bounds.height = itemImages[rightItems[index].kind].height;
                        rightItems[index].bounds.x = GameState.width - columnWidths[0];
                        if (paused)
                        {
                            rightItems[index].bounds.y = cellSize
                                - (index + 1) * cellSize
                                + (((cellSize >> 1) - rightItems[index].bounds.height) >> 1);
                        }
                        else
                        {
                            rightItems[index].bounds.y = GameState.height
                                - (index + 1) * cellSize
                                + ((cellSize - rightItems[index].bounds.height) >> 1);
                        }
                    }
                }
                break;
            case VERTICAL:
            case HORITAL2:
                {
                    cellSize = GameState.height;
                    // Half-cell mode is used only when a cell is taller than itemImages[4].
                    if (cellSize > itemImages[4].height)
                    {
                        paused = true;
                    }
                    else
                    {
                        paused = false;
                    }
                    capsuleCount = GameState.height / cellSize;
                    if (GameState.height % cellSize == 0)
                    {
                        capsuleCount = GameState.height / cellSize + 1;
                    }
                    else
                    {
                        capsuleCount = GameState.height / cellSize + 2;
                    }
                    leftItems = new Boss[capsuleCount];
                    rightItems = new Boss[capsuleCount];
                    

                    leftPool = new SlotList(shotCount);
                    panelB = new SlotList(shotCount);
                    byte tempValue= -1;
                    for (byte i = 0; i < shotCount; i++)
                    {
                        tempValue = i;
                        leftPool.put(tempValue);
                        panelB.put(tempValue);
                    }
                    for (int index = 0; index < capsuleCount; index++)
                    {
                        leftItems[index] = new Boss();
                        int rand = randomRange(0, leftPool.size() - 1);
                        tempValue = leftPool.take(rand);
                        leftItems[index].kind = tempValue;
                        leftPool.removeAt(rand);

                        leftItems[index].alive = true;
                        leftItems[index].safe  = true;

                        leftItems[index].bounds.width  = itemImages[leftItems[index].kind].width;
                        leftItems[index].bounds.height = itemImages[leftItems[index].kind].height;
                        if (leftItems[index].kind == 0 || leftItems[index].kind == 3)
                        {
                            leftItems[index].bounds.x = columnWidths[0] - itemImages[leftItems[index].kind].width - randomRange(5, 10);
                        }
                        else
                        {
                            leftItems[index].bounds.x = columnWidths[0] - itemImages[leftItems[index].kind].width;
                        }
                        if (paused)
                        {
                            leftItems[index].bounds.y = cellSize
                                - (index + 1) * cellSize
                                + (cellSize >> 1)
                                + (((cellSize >> 1) - leftItems[index].bounds.height) >> 1);
                        }
                        else
                        {
                            leftItems[index].bounds.y = GameState.height
                                - (index + 1) * cellSize
                                + ((cellSize - leftItems[index].bounds.height) >> 1);
                        }

                        // Right item of the row, differing in kind from the left one where the pool allows.
                        rightItems[index] = new Boss();
                        rand = randomRange(0, panelB.size() - 1);
                        tempValue = panelB.take(rand);
                        if (panelB.size() > 1)
                        while (tempValue == leftItems[index].kind)
                        {
                            rand = randomRange(0, panelB.size() - 1);
                            tempValue = panelB.take(rand);
                        }

                        rightItems[index].kind = tempValue;
                        panelB.removeAt(rand);

                        rightItems[index].alive = true;
                        rightItems[index].safe = true;

                        rightItems[index].bounds.width = itemImages[rightItems[index].kind].width;
                        rightItems[index].bounds.height = itemImages[rightItems[index].kind].height;
                        if (rightItems[index].kind == 0 || rightItems[index].kind == 3)
                        {
                            rightItems[index].bounds.x = GameState.width - columnWidths[0] + randomRange(5, 10);
                        }
                        else
                        {
                            rightItems[index].bounds.x = GameState.width - columnWidths[0];
                        }
                        if (paused)
                        {
                            rightItems[index].bounds.y = cellSize
                                - (index + 1) * cellSize
                                + (((cellSize >> 1) - rightItems[index].bounds.height) >> 1);
                        }
                        else
                        {
                            rightItems[index].bounds.y = GameState.height
                                - (index + 1) * cellSize
                                + ((cellSize - rightItems[index].bounds.height) >> 1);
                        }
                    }
                }
                break;
            case RACING:
                {
                    // Quarter-screen cells. Example: height 320 gives cellSize 80 and capsuleCount
                    // 320/80 + 1 = 5, and height 322 gives cellSize 80 and 4 + 2 = 6.
                    cellSize = GameState.height >> 2;
                    capsuleCount = GameState.height / cellSize;
                    if (GameState.height % cellSize == 0)
                    {
                        capsuleCount = GameState.height / cellSize + 1;
                    }
                    else
                    {
                        capsuleCount = GameState.height / cellSize + 2;
                    }
                    // Only leftItems is built in RACING. rightItems is not allocated here, and
                    // refillRightColumn has no RACING case.
                    leftItems = new Boss[capsuleCount];
                    for (int index = 0; index < capsuleCount; index++)
                    {
                        leftItems[index] = new Boss();
                        byte tempValue = (byte) randomRange(0, 1);
                        leftItems[index].kind = tempValue;

                        leftItems[index].alive = true;
                        leftItems[index].safe = true;

                        leftItems[index].bounds.width = altImages[leftItems[index].kind + 2].width;
                        leftItems[index].bounds.height = altImages[leftItems[index].kind + 2].height;

                   
                        // Even rows go in the left half, from x 10 to half the width, and odd rows
                        // in the right half, from half the width plus 10 to the far edge minus the
                        // item's width.
                        if (index % 2 == 0)
                        {
                            leftItems[index].bounds.x = randomRange(10, GameState.width >> 1);
                        }
                        else
                        {
                            leftItems[index].bounds.x = randomRange((GameState.width >> 1) + 10, GameState.width - leftItems[index].bounds.width);
                        }
                        leftItems[index].bounds.y = cellSize
                            - (index + 1) * cellSize
                            + (cellSize >> 1)
                            + (((cellSize >> 1) - leftItems[index].bounds.height) >> 1);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Releases and clears each array and pool. The null checks let it run more than once.
     * initLayout must run again before any refill.
     */
    public void releaseResources2()
    {

        if (effects != null) {
            for (int index = 0; index < effects.length; index++) {
                effects[index].release();
                effects[index] = null;
            }
            effects = null;
        }

        if (leftItems != null) {
            for (int index = 0; index < leftItems.length; index++) {
                leftItems[index].release();
                leftItems[index] = null;
            }
            leftItems = null;
        }

        if (rightItems != null) {
            for (int index = 0; index < rightItems.length; index++) {
                rightItems[index].release();
                rightItems[index] = null;
            }
            rightItems = null;
        }

        if (leftPool != null) {
            leftPool.removeAllElements();
            leftPool = null;
        }

        if (panelB != null) {
            panelB.removeAllElements();
            panelB = null;
        }

    }


}
