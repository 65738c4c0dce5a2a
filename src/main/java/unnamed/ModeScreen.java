/*
 * Menu screen whose behaviour is chosen by a mode number: it rebuilds child entries, moves the
 * cursor on keys, acts on picks and paints one of several layouts. setupItems fills menuRoot's
 * children from GameState, with rank unlocking entries in modes 5 and 6, variant and index
 * choosing string ids in mode 4, and mode 1 creating a player. handleKey moves the cursor per mode
 * and passes anything unhandled to BaseScreen; pickItem writes the cursor into GameState and
 * returns the node to show next. paint draws a vertical list, a two-option panel, a three-box
 * selector or the save-slot list.
 */
package unnamed;

import app.GameCanvas;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ModeScreen extends BaseScreen {
    /**
     * Modes 0 and 4 to 6 paint a vertical list, 1 two options, 2 three boxes, 3 the slot list.
     */
    private int mode;

    public ModeScreen(int stringId, int mode) {
        super(stringId);
        this.mode = mode;
    }

    public final void setupItems() {
        // BaseScreen's setup runs first; modes 4 to 6 then clear whatever children it made and
        // build their own.
        super.setupItems();
        // With no filled slot, marginY becomes GameScreen.noValueMarker instead of leftSoftKey, as
        // mode 1 does when no slot is free.
        if (this.mode == 3 && GameState.filledCount() == 0) {
            this.marginY = GameScreen.noValueMarker;
        } else if (this.mode == 3) {
            this.marginY = GameScreen.leftSoftKey;
        } else if (this.mode == 6) {
            this.menuRoot.clearChildren();
            // Entries unlock by rank in steps of 6: ranks 0 to 5 show only string 8, 6 to 11 add
            // 9, 12 to 17 add 10, 18 and above add 11. Each entry is a mode 4 sub-screen, and
            // focus goes to the first.
            MenuScreen.focusNode = this.menuRoot.addChild(new ModeScreen(8, 4));
            if (GameState.current().rank / 6 > 0) {
                this.menuRoot.addChild(new ModeScreen(9, 4));
            }
            if (GameState.current().rank / 6 > 1) {
                this.menuRoot.addChild(new ModeScreen(10, 4));
            }
            if (GameState.current().rank / 6 > 2) {
                this.menuRoot.addChild(new ModeScreen(11, 4));
            }
        } else if (this.mode == 5) {
            this.menuRoot.clearChildren();
            // Same rank rule as mode 6, but the entries are MenuButton leaves whose vertical
            // margin is MenuScreen.itemMarginY.
            this.menuRoot.addChild(new MenuButton(8)).content.marginY = MenuScreen.itemMarginY;
            if (GameState.current().rank / 6 > 0) {
                this.menuRoot.addChild(new MenuButton(9)).content.marginY = MenuScreen.itemMarginY;
            }
            if (GameState.current().rank / 6 > 1) {
                this.menuRoot.addChild(new MenuButton(10)).content.marginY = MenuScreen.itemMarginY;
            }
            if (GameState.current().rank / 6 > 2) {
                this.menuRoot.addChild(new MenuButton(11)).content.marginY = MenuScreen.itemMarginY;
            }
        } else if (this.mode == 1) {
            // The new player takes the first free slot; with none free, the title says so and
            // nothing can be picked.
            boolean made = GameState.newPlayer();
            this.selection = made ? -1 : MenuScreen.noFreeSlot;
            this.marginY = made ? GameScreen.leftSoftKey : GameScreen.noValueMarker;
        } else if (this.mode == 4) {
            this.menuRoot.clearChildren();
            // Focus stays on the root rather than on a child.
            MenuScreen.focusNode = this.menuRoot;
            int index = GameState.current().index;
            int baseId = 0;
            // Each variant owns a block of string ids 20 apart and each index five of them:
            // variant 1 with index 2 gives 101. Any other variant leaves baseId at 0.
            if (GameState.current().variant == 0) {
                baseId = 71 + index * 5;
            } else if (GameState.current().variant == 1) {
                baseId = 91 + index * 5;
            } else if (GameState.current().variant == 2) {
                baseId = 111 + index * 5;
            }
            
            // The first child is the GameScene for baseId; the four buttons after it take the next
            // four ids, 102 to 105 in the example above.
            this.menuRoot.addChild(new GameScene(baseId, (byte) 4)).content.marginY = MenuScreen.itemMarginY;
            
            for (int i = 1; i < 5; i++) {
                this.menuRoot.addChild(new MenuButton(baseId + i));
            }
        }
    }

    public final boolean handleKey(int key, int keyCode) {
        // Only a mode 3 confirmation returns early; any key left unhandled goes on to BaseScreen.
        boolean handled = false;
        switch (this.mode) {
            case 0:
                // Saves settings in state 19 but leaves handled false, so BaseScreen still acts on
                // the same soft key.
                if (key == GameScreen.rightSoftKey && this.state == 19) {
                    SettingsStore.save(false);
                }
                break;
            case 1:
            case 2:
                // The cursor is clamped to 0..1 in mode 1 and 0..2 in mode 2; a key pressed at an
                // edge falls through to BaseScreen.
                if (key == Canvas.LEFT && this.cursor > 0) {
                    --this.cursor;
                    handled = true;
                } else if (key == Canvas.RIGHT && this.cursor < (this.mode == 1 ? 1 : 2)) {
                    ++this.cursor;
                    handled = true;
                }
                break;
            case 3:
                if (key == Canvas.UP && this.cursor > 0) {
                    // While a state 52 confirmation is pending, up and down are swallowed so the
                    // slot under confirmation cannot change.
                    if (this.state == 52 && GameState.confirming) {
                        return true;
                    }
                    --this.cursor;
                    handled = true;
                } else if (key == Canvas.DOWN && this.cursor < GameState.slotCount - 1) {
                    if (this.state == 52 && GameState.confirming) {
                        return true;
                    }
                    ++this.cursor;
                    handled = true;
                } else if (key == GameScreen.rightSoftKey && this.state == 52) {
                    GameState.confirming = false;
                    GameState.clearSelection();
                }
        }

        if (!handled) {
            handled = super.handleKey(key, keyCode);
        }

        return handled;
    }

    public final boolean handleRelease(int key, int keyCode) {
        return super.handleRelease(key, keyCode);
    }

    /**
     * Returns the node to show next: menuRoot keeps this screen, a child moves into it, and null
     * follows setting MenuScreen.menuRoot's status to 1. Cases are tested in order, so modes 3 and
     * 4 take precedence over the state checks.
     */
    public final Node pickItem(int key, int keyCode) {
        if (this.mode == 3) {
            // State 52 needs two picks on a filled slot: the first sets confirming, the second
            // clears it and calls selectSlot with the cursor. Picking an empty slot changes
            // nothing.
            if (this.state == 52) {
                if (GameState.confirming) {
                    GameState.confirming = false;
                    GameState.selectSlot((byte) this.cursor);
                    return this.menuRoot;
                }
                if (GameState.slots[this.cursor] != null) {
                    GameState.confirming = true;
                }
                return this.menuRoot;
            }
            // Outside state 52, a filled slot is remembered as selectedSlot and the first child
            // opens; an empty slot keeps this screen.
            if (GameState.slots[this.cursor] != null) {
                GameState.selectedSlot = (byte) this.cursor;
                return this.menuRoot.children[0];
            }
            return this.menuRoot;
        } else if (this.mode == 4) {
            GameState.current().choose((byte) this.cursor);
            return this.menuRoot.children[0];
        } else if (this.state == 5 || this.mode == 6) {
            // The cursor becomes the current player's index before the type check. A MenuButton
            // child also records the choice and ends with status 1; any other child, such as a
            // mode 4 sub-screen built in mode 6, is opened.
            GameState.current().index = (byte) this.cursor;
            if (this.menuRoot.children[this.cursor].content instanceof MenuButton) {
                GameState.current().choose((byte) this.cursor);
                MenuScreen.menuRoot.setStatus(1);
                return null;
            }
            return this.menuRoot.children[this.cursor];
        } else if (this.state == 17 && this.mode == 1) {
            // Stores the lineup, but the return value still comes from BaseScreen's pick.
            GameState.current().lineup = (byte) this.cursor;
        } else if (this.state == 29 || this.state == 31) {
            // Stores the variant and opens the first child.
            GameState.current().variant = (byte) this.cursor;
            return this.menuRoot.children[0];
        }

        return super.pickItem(key, keyCode);
    }

    public final void paint(Graphics g) {
        // Mode 2 skips BaseScreen's paint and draws its own background below.
        if (this.mode != 2) {
            super.paint(g);
        }

        int x = GameScreen.quarterWidth;
        int y = GameScreen.topMargin;
        int maxWidth = GameScreen.threeQuarterWidth;
        // The cast runs in every mode, so activeHandler must be a MessageBox or null here even
        // though only mode 2 uses it.
        MessageBox mb = (MessageBox) activeHandler;

        switch (this.mode) {
            case 0:
            case 4:
            case 5:
            case 6: {
                // Rows are separated by half the height of style 0.
                int spacing = TextRenderer.getStyleHeight(0) >> 1;
                for (int i = 0; i < this.menuRoot.childCount; i++) {
                    TextRenderer.setStyle(this.cursor == i ? 1 : 0);
                    // Compared by identity: a child whose text is still the "" literal from the
                    // MenuItem constructor is labelled with the string table entry numbered by its
                    // state.
                    String text = this.menuRoot.children[i].content.text == "" 
                        ? StringTable.getString(this.menuRoot.children[i].content.state)
                        : this.menuRoot.children[i].content.text;

                    TextRenderer.drawTextBox(g, text, x, y, maxWidth, 1);

                    int arrowOffset = 0;
                    // When string 61 reads "al" or "it", both arrows move 4 pixels further out
                    // from the text.
                    if (StringTable.getString(61).equals("al") || StringTable.getString(61).equals("it")) {
                        arrowOffset += 4;
                    }

                    if (this.cursor == i) {
                        // The arrow sprite is drawn on both sides of the selected row, flag 1 on
                        // the left and 0 on the right.
                        Assets.getAnim(0).draw(g, Utils.imageHook, (short) (GameScreen.cellWidth - arrowOffset), (short) y, (byte) 1);
                        Assets.getAnim(0).draw(g, Utils.imageHook, (short) (GameCanvas.screenWidth - GameScreen.cellWidth - Assets.getAnim(0).getWidth2() + arrowOffset), (short) y, (byte) 0);
                    }

                    // lineCount still holds this label's wrapped line count from drawTextBox, so a
                    // multi-line label pushes the next row further down.
                    y += TextRenderer.getLineHeight() * TextRenderer.lineCount + spacing;
                }
                return;
            }
            case 1: {
                Image optionOn = Assets.peekImage(5);
                Image optionOff = Assets.peekImage(6);
                // Anchor 17 is HCENTER | TOP, so the panel hangs centered from topMargin.
                g.drawImage(this.cursor == 0 ? optionOn : optionOff, GameCanvas.centerX, GameScreen.topMargin, 17);
                
                String titleStr, descStr;
                if (this.cursor == 0) {
                    titleStr = StringTable.getString(29);
                    descStr = StringTable.getString(30);
                } else {
                    titleStr = StringTable.getString(31);
                    descStr = StringTable.getString(32);
                }

                TextRenderer.setStyle(8);
                int titleY = GameScreen.topMargin + (GameScreen.cellHeight << 1);
                
                // Draw outline
                TextRenderer.drawString(g, titleStr, GameCanvas.centerX + 1, titleY + 1, 1);
                TextRenderer.drawString(g, titleStr, GameCanvas.centerX - 1, titleY - 1, 1);
                TextRenderer.drawString(g, titleStr, GameCanvas.centerX + 1, titleY - 1, 1);
                TextRenderer.drawString(g, titleStr, GameCanvas.centerX - 1, titleY + 1, 1);
                
                // Style 7 draws white over the black style 8 outline drawn just before it.
                TextRenderer.setStyle(7);
                TextRenderer.drawString(g, titleStr, GameCanvas.centerX, titleY, 1);
                
                TextRenderer.setStyle(8);
                // The description is inset by a 32nd of the panel width and is 7/8 of it wide: a
                // 160 px panel gives descX = centerX - 75 and a width of 140.
                int descX = GameCanvas.centerX - (optionOn.getWidth() >> 1) + (optionOn.getWidth() >> 5);
                int descW = optionOn.getWidth() - (optionOn.getWidth() >> 3);
                // Starts one and a half style-0 heights below the title.
                int descY = titleY + TextRenderer.getStyleHeight(0) + (TextRenderer.getStyleHeight(0) >> 1);
                
                TextRenderer.drawTextBox(g, descStr, descX, descY, descW, 1);
                
                // A single arrow is drawn, on the right when the first option is selected and on
                // the left otherwise, 16 cell heights below topMargin.
                if (this.cursor == 0) {
                    Assets.getAnim(0).draw(g, Utils.imageHook, (short) (GameCanvas.screenWidth - GameScreen.cellWidth - Assets.getAnim(0).getWidth2()), (short) (GameScreen.topMargin + (GameScreen.cellHeight << 4)), (byte) 1);
                } else {
                    Assets.getAnim(0).draw(g, Utils.imageHook, (short) GameScreen.cellWidth, (short) (GameScreen.topMargin + (GameScreen.cellHeight << 4)), (byte) 0);
                }
                break;
            }
            case 2: {
                MessageBox.drawBackground(g);
                MessageBox.drawMessage(g, this);
                
                // Divider image 4 sits 25 px above the screen center; everything from its midpoint
                // down is filled white before the image is drawn over it.
                int centerY = GameCanvas.centerY - 25;
                Image line = Assets.peekImage(4);
                g.setColor(0xFFFFFF);
                g.fillRect(0, centerY + (line.getHeight() >> 1), GameCanvas.screenWidth, GameCanvas.screenHeight - centerY - (line.getHeight() >> 1));
                g.drawImage(line, 0, centerY, 0);
                
                mb.drawPanel(g, this);
                
                int topY = GameScreen.topMargin;
                Image boxOn = Assets.peekImage(7);
                Image boxOff = Assets.peekImage(8);
                Image[] categoryImages = { Assets.peekImage(9), Assets.peekImage(10), Assets.peekImage(11) };
                
                // Left Item
                x = GameScreen.cellWidth + (boxOn.getWidth() >> 1);
                Image imgLeft = (this.cursor == 0) ? boxOn : boxOff;
                g.drawImage(imgLeft, x, topY, 17);
                // Anchor 3 is HCENTER | VCENTER, centering each icon inside its box.
                g.drawImage(categoryImages[0], x, topY + (imgLeft.getHeight() >> 1), 3);
                
                // Center Item
                int middleX = GameCanvas.centerX;
                Image imgCenter = (this.cursor == 1) ? boxOn : boxOff;
                g.drawImage(imgCenter, middleX, topY, 17);
                g.drawImage(categoryImages[1], middleX, topY + (imgCenter.getHeight() >> 1), 3);
                
                // Right Item
                int rightX = GameCanvas.screenWidth - GameScreen.cellWidth - (boxOn.getWidth() >> 1);
                Image imgRight = (this.cursor == 2) ? boxOn : boxOff;
                g.drawImage(imgRight, rightX, topY, 17);
                g.drawImage(categoryImages[2], rightX, topY + (imgRight.getHeight() >> 1), 3);

                TextRenderer.setStyle(2);
                // Strings 33 to 35 name the three choices, and 36 to 38 below describe them.
                String selectedName = StringTable.getString(33 + this.cursor);
                int lineHeight = TextRenderer.getLineHeight();
                
                int textY = centerY + (lineHeight >> 1) + line.getHeight();
                
                // Outlined like the mode 1 title, with black style 2 around yellow style 1.
                TextRenderer.drawString(g, selectedName, GameCanvas.centerX + 1, textY + 1, 1);
                TextRenderer.drawString(g, selectedName, GameCanvas.centerX - 1, textY - 1, 1);
                TextRenderer.drawString(g, selectedName, GameCanvas.centerX + 1, textY - 1, 1);
                TextRenderer.drawString(g, selectedName, GameCanvas.centerX - 1, textY + 1, 1);
                
                TextRenderer.setStyle(1);
                TextRenderer.drawString(g, selectedName, GameCanvas.centerX, textY, 1);
                
                String selectedHint;
                if (this.cursor == 0) {
                    selectedHint = StringTable.getString(36);
                } else if (this.cursor == 1) {
                    selectedHint = StringTable.getString(37);
                } else {
                    selectedHint = StringTable.getString(38);
                }
                
                TextRenderer.setStyle(8);
                // The hint starts two line heights below the divider image and spans the screen
                // minus one cell on each side.
                int hintY = centerY + (lineHeight << 1) + line.getHeight();
                int hintW = GameCanvas.screenWidth - (GameScreen.cellWidth << 1);
                
                TextRenderer.drawTextBox(g, selectedHint, GameScreen.cellWidth, hintY, hintW, 1);
                break;
            }
            case 3: {
                if (GameState.filledCount() > 0) {
                    // Full-screen clip before drawing the header and the rows.
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    TextRenderer.setStyle(4);
                    
                    TextRenderer.drawTextBox(g, StringTable.getString(50), GameScreen.cellWidth, y, GameCanvas.screenWidth - GameScreen.cellWidth, 1);
                    
                    // Rows step by one and a half line heights.
                    y += TextRenderer.getLineHeight() + (TextRenderer.getLineHeight() >> 1);
                    
                    for (int i = 0; i < GameState.slotCount; i++) {
                        String slotName = "-----";
                        if (GameState.slots[i] != null) {
                            slotName = GameState.slots[i].name;
                        }
                        
                        TextRenderer.setStyle(this.cursor == i ? 1 : 0);
                        TextRenderer.drawString(g, slotName, GameCanvas.centerX, y, 1);
                        
                        if (this.cursor == i) {
                            Assets.getAnim(0).draw(g, Utils.imageHook, (short) GameScreen.cellWidth, (short) y, (byte) 1);
                            Assets.getAnim(0).draw(g, Utils.imageHook, (short) (GameCanvas.screenWidth - GameScreen.cellWidth - Assets.getAnim(0).getWidth2()), (short) y, (byte) 0);
                        }
                        
                        y += TextRenderer.getLineHeight() + (TextRenderer.getLineHeight() >> 1);
                    }
                    
                    // Prompt string 201 appears below the last row while a confirmation is
                    // pending; when string 61 reads "es" it gets a leading inverted question mark.
                    if (GameState.confirming) {
                        TextRenderer.setStyle(7);
                        if (StringTable.getString(61).equals("es")) {
                            TextRenderer.drawTextBox(g, new StringBuffer().append("\u00bf").append(StringTable.getString(201)).toString(), GameScreen.cellWidth, y, GameCanvas.screenWidth - GameScreen.cellWidth, 1);
                        } else {
                            TextRenderer.drawTextBox(g, StringTable.getString(201), GameScreen.cellWidth, y, GameCanvas.screenWidth - GameScreen.cellWidth, 1);
                        }
                    }
                } else {
                    TextRenderer.setStyle(3);
                    // With no saved slot, a translucent box runs from 2.5 line heights above
                    // centerY to 2 below it: a 16 px line gives bgY = centerY - 40 and bgH = 72.
                    int bgY = GameCanvas.centerY - (TextRenderer.getLineHeight() << 1) - (TextRenderer.getLineHeight() >> 1);
                    int bgH = GameCanvas.centerY + (TextRenderer.getLineHeight() << 1) - bgY;
                    
                    Utils.drawTranslucentBox(g, (byte) 127, 63, 31, GameScreen.cellWidth, bgY, GameCanvas.screenWidth - (GameScreen.cellWidth << 1), bgH);
                    // Option 33 is 1 | 0x20, centering the text horizontally and the box
                    // vertically on screen, so the y of 0 is replaced.
                    TextRenderer.drawTextBox(g, StringTable.getString(53), GameScreen.cellWidth, 0, GameCanvas.screenWidth - (GameScreen.cellWidth << 1), 33);
                }
                break;
            }
        }
    }
}
