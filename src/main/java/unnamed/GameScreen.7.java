package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen that routes key events by GameState.screenState and paints the world by mode. State 1
 * ignores all keys, state 2 sends keys to the board panel, and the other states act on the codes
 * listed under each case.
 */
public class GameScreen extends UI {
    Assets2 lcdui;
    GameState gameData;
    public static HudPanel board;
    /**
     * In state 2 this is the index of the board slot that keys act on.
     */
    int cameraX;
    Tile[] bgTiles;
    int bgCount;
    Sprite[] bgImages;
    Sprite[][] fgImages;
    Sprite[] altImages;
    ResourceHolder[] effects;
    int effectCount;
    Enemy player;
    boolean leftHeld;
    boolean rightHeld;
    boolean upHeld;
    boolean downHeld;
    boolean fireHeld;
    /**
     * Selects the paint layout, 0 to 3, used by paintItems and paintWorld.
     */
    byte mode;
    Image markerImage;
    /**
     * Reference line from which the cursor sprite's y is measured upward.
     */
    int baseY;
    Sprite[] cursorSprites;
    Boss cursorSeed;
    Sprite[] itemImages;
    int capsuleCount;
    Boss[] leftItems;
    Boss[] rightItems;
    boolean showLeftHint = true;
    boolean showRightHint = true;
    /**
     * Current choice checked by canEnter in states 4 and 5 and stored as chosenItem on a stage
     * advance.
     */
    int selection;
    public static int frameCount;
    String statusText;
    Image iconImage2;

    // Key Events
    protected void onKeyPressed(int index, int arg) {
        if (GameState.screenState != 2) {
            if (GameState.screenState != 1) {
                // This check runs ahead of the per-state switch, so with promptEnabled set, key 3
                // opens the prompt from every state except 1 and 2. In state 6 key 3 reaches the
                // typing code as '#' only while promptEnabled is false.
                if (index == 3 && Session.promptEnabled) {
                    GameState.screenState = 13;
                    openPrompt();
                    return;
                }
                switch (GameState.screenState) {
                    case 3:
                        switch (index) {
                            case 1:
                            case 18:
                                upHeld = true;
                                return;
                            case 2:
                            case 20:
                                // A horizontal press clears the opposite direction and fire, so
                                // only the latest direction is held. In mode 0, stage 0, it also
                                // clears the hint flag for that side.
                                leftHeld = true;
                                rightHeld = false;
                                fireHeld = false;
                                if (GameState.gameMode == 0 && GameState.stage == 0) {
                                    showLeftHint = false;
                                    return;
                                }
                                return;
                            case 5:
                            case 22:
                                rightHeld = true;
                                leftHeld = false;
                                fireHeld = false;
                                if (GameState.gameMode == 0 && GameState.stage == 0) {
                                    showRightHint = false;
                                    return;
                                }
                                return;
                            case 6:
                            case 24:
                                downHeld = true;
                                return;
                            case 21:
                                // Fire latches only while the player is ready, and the release
                                // always clears it.
                                if (player.ready) {
                                    fireHeld = true;
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    case 6:
                        switch (index) {
                            case 29:
                                // Menu index and cursor are reset before switchScreen. Every
                                // return-to-menu path in this class uses the same three steps.
                                Session.menuIndex = 0;
                                GameState.menuCursor = 0;
                                switchScreen(1, true);
                                return;
                            default: {
                                // digit keys become their character codes, the pound key too
                                if (index == 16) {
                                    index = 48;
                                }
                                if (index == 17) {
                                    index = 49;
                                }
                                if (index == 18) {
                                    index = 50;
                                }
                                if (index == 19) {
                                    index = 51;
                                }
                                if (index == 20) {
                                    index = 52;
                                }
                                if (index == 21) {
                                    index = 53;
                                }
                                if (index == 22) {
                                    index = 54;
                                }
                                if (index == 23) {
                                    index = 55;
                                }
                                if (index == 24) {
                                    index = 56;
                                }
                                if (index == 25) {
                                    index = 57;
                                }
                                if (index == 3) {
                                    index = 35;
                                    // poundTyped is set before typeKey, so the flag is already in
                                    // place during that call.
                                    gameData.engine.poundTyped = true;
                                }
                                // Codes outside 16 to 25 and 3 reach typeKey unchanged.
                                gameData.engine.typeKey(index);
                                return;
                            }
                        }
                    default:
                        break;
                }
                return;
            }
        } else {
            switch (index) {
                case 21:
                    if (cameraX != 1 && cameraX != 3) {
                        // While a panel is open, cameraX picks the board slot that receives the
                        // key argument. Fire writes it only when cameraX is neither 1 nor 3, while
                        // key 27 writes it for every slot.
                        board.slots[cameraX].value = arg;
                        return;
                    }
                    break;
                case 27:
                    board.slots[cameraX].value = arg;
                    break;
                default:
                    break;
            }
        }
    }

    protected void onKeyReleased(int index, int arg) {
        if (GameState.screenState != 2) {
            if (GameState.screenState != 1) {
                if (index == 3 && Session.promptEnabled) {
                    GameState.screenState = 13;
                    openPrompt();
                    return;
                }
                switch (GameState.screenState) {
                    case 3:
                        switch (index) {
                            case 1:
                            case 18:
                                upHeld = false;
                                return;
                            case 2:
                            case 20:
                                leftHeld = false;
                                return;
                            case 5:
                            case 22:
                                rightHeld = false;
                                return;
                            case 6:
                            case 24:
                                downHeld = false;
                                return;
                            case 21:
                                fireHeld = false;
                                break;
                            case 27:
                                // screenState must change before layoutSoftKeys, which reads it,
                                // and state 2 only clears the soft keys. Every transition below
                                // keeps the same order.
                                GameState.screenState = 2;
                                layoutSoftKeys();
                                openPanel(0, true);
                                return;
                            default:
                                break;
                        }
                        return;
                    case 4:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                // Nothing happens when canEnter refuses. A positive selection is
                                // applied and leads to state 6. A selection of 0 or below skips
                                // applySelection and goes straight to state 7.
                                if (gameData.engine.canEnter(selection, GameState.gameMode)) {
                                    if (selection > 0) {
                                        gameData.engine.applySelection(selection);
                                        GameState.screenState = 6;
                                        layoutSoftKeys();
                                        return;
                                    }
                                    GameState.screenState = 7;
                                    layoutSoftKeys();
                                    return;
                                }
                                return;
                            case 29:
                                Session.menuIndex = 0;
                                GameState.menuCursor = 0;
                                switchScreen(1, true);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 5:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                if (GameState.gameMode == 0) {
                                    if (GameState.stage < 8) {
                                        GameState.chosenItem = selection;
                                        GameState.stage++;
                                        // stage is incremented before saveProgress, so the saved
                                        // stage is the next one. Confirming at stage 7 saves stage
                                        // 8 and reloads through state 1 with loadStep 0 and
                                        // loadPhase 1. At stage 8 and above the choice goes
                                        // through the canEnter path instead, with finalRound
                                        // cleared.
                                        gameData.engine.saveProgress();
                                        GameState.gameMode = 0;
                                        GameState.screenState = 1;
                                        GameState.loadStep = 0;
                                        GameState.loadPhase = 1;
                                        return;
                                    }
                                    GameState.finalRound = false;
                                    if (gameData.engine.canEnter(selection, GameState.gameMode)) {
                                        if (selection > 0) {
                                            gameData.engine.applySelection(selection);
                                            GameState.screenState = 6;
                                            layoutSoftKeys();
                                            return;
                                        }
                                        GameState.screenState = 7;
                                        layoutSoftKeys();
                                        break;
                                    }
                                }
                                return;
                            default:
                                break;
                        }
                        return;
                    case 7:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                if (GameState.gameMode == 0) {
                                    GameState.screenState = 10;
                                    layoutSoftKeys();
                                    break;
                                }
                                return;
                            case 29:
                                Session.menuIndex = 0;
                                GameState.menuCursor = 0;
                                switchScreen(1, true);
                                return;
                            default:
                                break;
                        }
                        return;
                    case 8:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                // quitAfterGame must not be null, because equalsIgnoreCase is
                                // called on it. With "YES" in any case, confirm returns to the
                                // menu and key 29 is ignored. Otherwise confirm submits the score
                                // and stays in state 8, and key 29 returns to the menu.
                                if (AppConfig.quitAfterGame.equalsIgnoreCase("YES")) {
                                    Session.menuIndex = 0;
                                    GameState.menuCursor = 0;
                                    switchScreen(1, true);
                                    return;
                                }
                                gameData.scoreBoard.open();
                                // The score is submitted only when submitTarget is set and
                                // non-empty, while open and close run either way. The score goes
                                // out as its string form.
                                if (AppConfig.submitTarget != null && AppConfig.submitTarget.length() > 0) {
                                    gameData.scoreBoard.submit(gameData.engine.name, new StringBuffer().append(gameData.engine.score).toString());
                                }
                                gameData.scoreBoard.close();
                                return;
                            case 29:
                                if (!AppConfig.quitAfterGame.equalsIgnoreCase("YES")) {
                                    Session.menuIndex = 0;
                                    GameState.menuCursor = 0;
                                    switchScreen(1, true);
                                    break;
                                }
                                return;
                            default:
                                break;
                        }
                        return;
                    case 9:
                        switch (index) {
                            case 4:
                            case 29:
                                // Back keys leave only while hasMore is set. Confirm pages forward
                                // with scroll(false) until hasMore clears, then returns to state
                                // 3.
                                if (lcdui.textBox.hasMore) {
                                    GameState.screenState = 3;
                                    layoutSoftKeys();
                                    break;
                                }
                                return;
                            case 8:
                            case 21:
                            case 27:
                                if (lcdui.textBox.hasMore) {
                                    lcdui.textBox.scroll(false);
                                    return;
                                }
                                GameState.screenState = 3;
                                layoutSoftKeys();
                                return;
                            default:
                                break;
                        }
                        return;
                    case 10:
                        switch (index) {
                            case 27:
                                gameData.scoreBoard.open();
                                if (AppConfig.submitTarget != null && AppConfig.submitTarget.length() > 0) {
                                    gameData.scoreBoard.submit(gameData.engine.name, new StringBuffer().append(gameData.engine.score).toString());
                                }
                                gameData.scoreBoard.close();
                                GameState.screenState = 8;
                                layoutSoftKeys();
                                break;
                            case 29:
                                Session.menuIndex = 0;
                                GameState.menuCursor = 0;
                                switchScreen(1, true);
                                return;
                            default:
                                break;
                        }
                        return;
                    case 11:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                GameState.screenState = 12;
                                layoutSoftKeys();
                                return;
                            case 29:
                                GameState.screenState = 4;
                                layoutSoftKeys();
                                break;
                            default:
                                break;
                        }
                        return;
                    case 12:
                        switch (index) {
                            case 27:
                                // Unlike the stage advance in state 5, this resets only loadStep,
                                // leaves loadPhase as it is and does not call layoutSoftKeys.
                                GameState.screenState = 1;
                                GameState.loadStep = 0;
                                break;
                            case 29:
                                GameState.screenState = 11;
                                layoutSoftKeys();
                                return;
                            default:
                                break;
                        }
                        return;
                    case 13:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                if (GameState.gameMode == 0) {
                                    // Stage 8 is the highest value the increment in state 5
                                    // reaches. Here finalRound is set and saved before switching
                                    // to screen 3.
                                    if (GameState.stage == 8) {
                                        GameState.finalRound = true;
                                        gameData.engine.saveProgress();
                                        switchScreen(3, true);
                                        return;
                                    }
                                    GameState.screenState = 5;
                                    layoutSoftKeys();
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    default:
                        break;
                }
                return;
            }
        } else {
            switch (index) {
                case 1:
                case 18:
                    // With cameraX 2, up and down scroll the text box instead of calling
                    // board.moveUp or board.moveDown.
                    if (cameraX == 2) {
                        lcdui.textBox.scroll(true);
                        return;
                    }
                    board.moveUp(cameraX);
                    return;
                case 6:
                case 24:
                    if (cameraX == 2) {
                        lcdui.textBox.scroll(false);
                        return;
                    }
                    board.moveDown(cameraX);
                    return;
                case 21:
                    // This mirrors the press handler. Fire selects only outside slots 1 and 3, key
                    // 27 selects in every slot, and key 29 closes the panel.
                    if (cameraX != 1 && cameraX != 3) {
                        onItemSelected(arg);
                        return;
                    }
                    break;
                case 27:
                    onItemSelected(arg);
                    return;
                case 29:
                    closePanel();
                    break;
                default:
                    break;
            }
        }
    }

    // Auxiliary
    public void layoutSoftKeys() {
        int softKeyMenuWidth = 80;
        byte softKeyMenuHeight = GameState.softKeyHeight;
        switch (GameState.screenState) {
            case 2:
                clearSoftKeys();
                return;
            case 3:
                // visibleKeys matches the number of setSoftKey calls below, and softKeyIndex ends
                // equal to it, 4 here. The last argument of each key is one of the codes the key
                // handlers act on in this state.
                softKeyBar.visibleKeys = 4;
                clearSoftKeys();
                softKeyIndex = 0;
                // Bottom-row keys sit at y = screenHeight - softKeyHeight with height
                // softKeyHeight. A 640-pixel screen with a 40-pixel bar gives y 600. The three
                // extra keys of state 3 use fixed coordinates that do not follow screenWidth or
                // screenHeight.
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, 130, 538, 97, 70, 21);
                softKeyIndex++;
                setSoftKey(softKeyIndex, 27, 538, 73, 70, 2);
                softKeyIndex++;
                setSoftKey(softKeyIndex, 260, 538, 73, 70, 5);
                softKeyIndex++;
                return;
            case 4:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                // The right key is 130 pixels wide and right-aligned, so on a 360-pixel screen it
                // starts at x 230. States 8 to 12 use an 80-pixel right key instead.
                setSoftKey(softKeyIndex, GameState.screenWidth - 130, GameState.screenHeight - softKeyMenuHeight, 130, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 5:
                softKeyBar.visibleKeys = 1;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                return;
            case 6:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 130, GameState.screenHeight - softKeyMenuHeight, 130, softKeyMenuHeight, 29);
                softKeyIndex++;
                break;
            case 7:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 130, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 130, GameState.screenHeight - softKeyMenuHeight, 130, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 8:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 9:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 10:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 11:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 12:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 13:
                softKeyBar.visibleKeys = 1;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                return;
            // States without a case, 1 among them, keep whatever soft keys are already set.
            default:
                break;
        }
    }

    public void paintTransition(Graphics g) {
        if (GameState.screenState == 6) {
            gameData.engine.update();
            // engine.update may move the state from 6 to 7. The soft keys are then laid out again
            // here so they match the new state.
            if (GameState.screenState == 7) {
                layoutSoftKeys();
            }
        }
    }

    public void paintItems(Graphics g) {
        switch (mode) {
            case 0:
                // Lists are drawn from the last index down, so lower indexes end up on top.
                // leftItems and rightItems both need at least capsuleCount entries, and kind
                // indexes itemImages directly.
                for (int i = capsuleCount - 1; i >= 0; i--) {
                    if (leftItems[i].active && leftItems[i].visible) {
                        switch (leftItems[i].kind) {
                            case 0:
                                // Calls with last argument 2 pass the rect's right edge (x +
                                // width), and calls with 0 pass rect.x. The same pairing holds in
                                // paintWorld. In mode 0 only kinds 0 and 1 are drawn, and kind 1
                                // is pinned 14 pixels in from its side of the screen.
                                itemImages[leftItems[i].kind].draw(g, leftItems[i].rect.x + leftItems[i].rect.width, leftItems[i].rect.y, 2);
                                break;
                            case 1:
                                itemImages[leftItems[i].kind].draw(g, 14, leftItems[i].rect.y, 0);
                                break;
                            default:
                                break;
                        }
                    }
                    if (rightItems[i].active && rightItems[i].visible) {
                        switch (rightItems[i].kind) {
                            case 0:
                                itemImages[rightItems[i].kind].draw(g, rightItems[i].rect.x, rightItems[i].rect.y, 0);
                                break;
                            case 1:
                                itemImages[rightItems[i].kind].draw(g, GameState.screenWidth - 14, rightItems[i].rect.y, 2);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 1:
                for (int i = capsuleCount - 1; i >= 0; i--) {
                    // Modes 1 and 2 share this body. Mode 3 draws no items here, because
                    // paintWorld draws its left items.
                    if (leftItems[i].active && leftItems[i].visible) {
                        switch (leftItems[i].kind) {
                            case 0:
                            case 4:
                                itemImages[leftItems[i].kind].draw(g, leftItems[i].rect.x, leftItems[i].rect.y, 0);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                itemImages[leftItems[i].kind].draw(g, leftItems[i].rect.x + leftItems[i].rect.width, leftItems[i].rect.y, 2);
                                break;
                            default:
                                break;
                        }
                    }
                    if (rightItems[i].active && rightItems[i].visible) {
                        itemImages[rightItems[i].kind].draw(g, rightItems[i].rect.x, rightItems[i].rect.y, 0);
                    }
                }
                return;
            case 2:
                for (int i = capsuleCount - 1; i >= 0; i--) {
                    if (leftItems[i].active && leftItems[i].visible) {
                        switch (leftItems[i].kind) {
                            case 0:
                            case 4:
                                itemImages[leftItems[i].kind].draw(g, leftItems[i].rect.x, leftItems[i].rect.y, 0);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                itemImages[leftItems[i].kind].draw(g, leftItems[i].rect.x + leftItems[i].rect.width, leftItems[i].rect.y, 2);
                                break;
                            default:
                                break;
                        }
                    }
                    if (rightItems[i].active && rightItems[i].visible) {
                        itemImages[rightItems[i].kind].draw(g, rightItems[i].rect.x, rightItems[i].rect.y, 0);
                    }
                }
                return;
            default:
                break;
        }
    }

    public void paintWorld(Graphics g) {
        switch (mode) {
            case 0:
                // Modes 0 and 3 clear to a fixed colour first. Modes 1 and 2 draw without
                // clearing, so any pixel no tile covers keeps what was there before.
                g.setColor(9, 11, 13);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                for (int i = bgCount - 1; i >= 0; i--) {
                    bgImages[bgTiles[i].type].draw(g, bgTiles[i].rect.x, bgTiles[i].rect.y, 0);
                }
                for (int i = effectCount - 1; i >= 0; i--) {
                    // Effect pairs are mirrored. Mode 0 anchors the first at its right edge, while
                    // modes 1 to 3 anchor the second. Only frame 0 of each fgImages entry is used.
                    fgImages[effects[i].first.type][0].draw(g, effects[i].first.rect.x + effects[i].first.rect.width, effects[i].first.rect.y, 2);
                    fgImages[effects[i].second.type][0].draw(g, effects[i].second.rect.x, effects[i].second.rect.y, 0);
                }
                return;
            case 1:
                // Mode 1 draws effects before background tiles, so tiles cover effects. Modes 0
                // and 2 draw tiles first.
                for (int i = effectCount - 1; i >= 0; i--) {
                    fgImages[effects[i].first.type][0].draw(g, effects[i].first.rect.x, effects[i].first.rect.y, 0);
                    fgImages[effects[i].second.type][0].draw(g, effects[i].second.rect.x + effects[i].second.rect.width, effects[i].second.rect.y, 2);
                }
                for (int i = bgCount - 1; i >= 0; i--) {
                    bgImages[bgTiles[i].type].draw(g, bgTiles[i].rect.x, bgTiles[i].rect.y, 0);
                }
                if (cursorSeed.active) {
                    switch (cursorSeed.kind) {
                        case 0:
                            // cursorSeed.rect.y counts upward from baseY, so with baseY 500 and
                            // rect.y 120 the sprite is drawn at y 380. Kinds other than 0 and 1
                            // are not drawn.
                            cursorSprites[0].draw(g, cursorSeed.rect.x, baseY - cursorSeed.rect.y, 0);
                            return;
                        case 1:
                            cursorSprites[0].draw(g, cursorSeed.rect.x + cursorSeed.rect.width, baseY - cursorSeed.rect.y, 2);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 2:
                for (int i = bgCount - 1; i >= 0; i--) {
                    bgImages[bgTiles[i].type].draw(g, bgTiles[i].rect.x, bgTiles[i].rect.y, 0);
                }
                for (int i = effectCount - 1; i >= 0; i--) {
                    fgImages[effects[i].first.type][0].draw(g, effects[i].first.rect.x, effects[i].first.rect.y, 0);
                    fgImages[effects[i].second.type][0].draw(g, effects[i].second.rect.x + effects[i].second.rect.width, effects[i].second.rect.y, 2);
                }
                if (cursorSeed.active) {
                    switch (cursorSeed.kind) {
                        case 0:
                            cursorSprites[0].draw(g, cursorSeed.rect.x, baseY - cursorSeed.rect.y, 0);
                            return;
                        case 1:
                            cursorSprites[0].draw(g, cursorSeed.rect.x + cursorSeed.rect.width, baseY - cursorSeed.rect.y, 2);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 3:
                g.setColor(9, 11, 13);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                for (int i = bgCount - 1; i >= 0; i--) {
                    altImages[bgTiles[i].type].draw(g, bgTiles[i].rect.x, bgTiles[i].rect.y, 0);
                }
                for (int i = effectCount - 1; i >= 0; i--) {
                    altImages[effects[i].first.type].draw(g, effects[i].first.rect.x, effects[i].first.rect.y, 0);
                    altImages[effects[i].second.type].draw(g, effects[i].second.rect.x + effects[i].second.rect.width, effects[i].second.rect.y, 2);
                }
                for (int i = capsuleCount - 1; i >= 0; i--) {
                    if (leftItems[i].active && leftItems[i].visible) {
                        // Item kinds are offset by 2 into altImages, the same array tiles and
                        // effects index by type here. Right items are not drawn in mode 3.
                        altImages[leftItems[i].kind + 2].draw(g, leftItems[i].rect.x, leftItems[i].rect.y, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void paintMarkers(Graphics g) {
        // With no bullet list nothing is drawn. Anchor 20 is TOP|LEFT, so each marker's top-left
        // corner sits at the bullet position.
        if (player.bullets != null) {
            for (int i = player.bullets.size() - 1; i >= 0; i--) {
                Bullet currentTarget = (Bullet) player.bullets.elementAt(i);
                g.drawImage(markerImage, currentTarget.pos.x, currentTarget.pos.y, 20);
            }
            return;
        }
    }

    // Auxiliary
    public void paintStatusBar(Graphics g) {
        // The panel extends one margin above and below the text box. With bounds.y 500, height 60
        // and margin 4 it covers y 496 to 564. It is filled first so the icon and text paint over
        // it.
        gameData.fillPanel(g, 0, lcdui.textBox.bounds.y - HudPanel.margin, GameState.screenWidth, lcdui.textBox.bounds.height + (HudPanel.margin << 1), GameState.panelColor);
        lcdui.renderer.setFont(Assets2.font);
        if (lcdui.textBox.hasMore) {
            // The second argument is 4 while the text box has more to show and -1 otherwise.
            gameData.drawSoftKeys(42, 4, g, true);
        } else {
            gameData.drawSoftKeys(42, -1, g, true);
        }
        g.drawImage(iconImage2, 1, lcdui.textBox.bounds.y, 20);
        lcdui.textBox.paint(g, lcdui.textBox.bounds.x, lcdui.textBox.bounds.y, false);
    }

    // Get Icon
    public Image getIcon(int arg) {
        Image i;
        switch (arg) {
            case 0:
                i = Assets.getImage(26626);
                break;
            case 1:
                i = Assets.getImage(26627);
                break;
            case 2:
                i = Assets.getImage(26625);
                break;
            case 3:
                i = Assets.getImage(26624);
                break;
            case 4:
                i = Assets.getImage(26628);
                break;
            default:
                // Unknown values fall back to the same image as 0.
                i = Assets.getImage(26626);
                break;
        }
        return i;
    }

    // Refresh Status
    public void refreshStatus() {
        int res_String_id = 64;
        int res_Icon_id = 0;
        // In mode 0 the string follows the stage, and stages outside 0 to 8 keep the defaults of
        // string 64 and icon 0. Any other mode uses string 60. Only stage 7 picks icon 1.
        if (GameState.gameMode == 0) {
            switch (GameState.stage) {
                case 0:
                    res_String_id = 64;
                    res_Icon_id = 0;
                    break;
                case 1:
                    res_String_id = 65;
                    res_Icon_id = 0;
                    break;
                case 2:
                    res_String_id = 66;
                    res_Icon_id = 0;
                    break;
                case 3:
                    res_String_id = 68;
                    res_Icon_id = 0;
                    break;
                case 4:
                    res_String_id = 69;
                    res_Icon_id = 0;
                    break;
                case 5:
                    res_String_id = 70;
                    res_Icon_id = 0;
                    break;
                case 6:
                    res_String_id = 72;
                    res_Icon_id = 0;
                    break;
                case 7:
                    res_String_id = 73;
                    res_Icon_id = 1;
                    break;
                case 8:
                    res_String_id = 74;
                    res_Icon_id = 0;
                    break;
                default:
                    break;
            }
        } else {
            res_String_id = 60;
            res_Icon_id = 0;
        }
        // Load image
        iconImage2 = getIcon(res_Icon_id);
        statusText = Assets2.strings.get(res_String_id);
        lcdui.renderer.setFont(Assets2.font);
        // Text box sits beside the icon, above the soft keys
        int iconHeight = iconImage2.getHeight();
        // The width leaves three margins beside the icon, and x starts one and a half margins
        // after it, since margin >> 1 rounds down. With a 360x640 screen, a 64x64 icon, margin 8
        // and soft key height 40 this gives width 272, x 76 and y 520.
        int statusTextWidth = GameState.screenWidth - iconImage2.getWidth() - (HudPanel.margin << 1) - HudPanel.margin;
        int statusTextStartX = iconImage2.getWidth() + HudPanel.margin + (HudPanel.margin >> 1);
        int statusTextStartY = GameState.screenHeight - GameState.softKeyHeight - iconHeight - (HudPanel.margin << 1);
        // The line count truncates, so the visible height never exceeds the icon height. A
        // 64-pixel icon with 20-pixel lines gives 3 lines, or 60 pixels. An icon shorter than one
        // line gives 0 lines.
        int lineCount = iconHeight / GameState.lineHeight;
        lcdui.textBox.setText(statusText, statusTextStartX, statusTextStartY, statusTextWidth, iconHeight, lineCount);
        lcdui.textBox.setVisibleHeight(lineCount * GameState.lineHeight);
    }
}
