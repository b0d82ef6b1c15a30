/*
 * Draws a small tile board for the current stage: a 3-by-3 view around the cursor cell, an
 * optional full-map panel, and cursor moves that reveal the cells they enter. Each stage is a grid
 * of ints in stageMaps, where 0 is empty, 1 to 15 pick a tile picture in drawTile, and a value
 * above 100 is a tile still hidden by adding 100. moveCursor edits both cursorPos and stageMaps in
 * place, so drawBoard and drawGrid always draw the latest revealed state of the selected stage.
 * highlightEnabled decides whether hidden neighbours show as placeholders and whether revealed
 * neighbours blink.
 */
package com.tellelix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardRenderer {

    /**
     * Index into cursorPos and stageMaps, so it must stay below 9, the number of stages built in
     * the constructor.
     */
    public int stage;
    /**
     * Static, so every instance shares it, and each constructor call resets it to false. When
     * true, drawTile shows values above 100 as the images[1] placeholder, and drawBoard marks
     * hidden neighbours and blinks revealed ones.
     */
    public static boolean highlightEnabled;
    /**
     * Set by toggleFullMap; while true, drawBoard draws the whole stage grid after the frame.
     */
    private boolean fullMapShown;
    /**
     * Indices 0 through 11 are read across drawBoard, drawGrid and drawTile, so the array needs at
     * least 12 entries.
     */
    private Image[] images;
    /**
     * One {row, column} pair per stage, changed in place by moveCursor, so each stage keeps its
     * own position.
     */
    private int[][] cursorPos;
    /**
     * Per stage, an array of rows of equal length; drawBoard and drawGrid take the column count
     * from row 0.
     */
    private int[][][] stageMaps;
    /**
     * Counts drawBoard calls. frameCounter % 10 > 5 holds for remainders 6 to 9, so the images[6]
     * overlay shows on four calls out of every ten.
     */
    private int frameCounter;

    public BoardRenderer(Image[] images) {
        this.images = images;
        this.stage = 0;
        // Each start cell lands on a revealed tile. For example, stage 0 starts at row 1, column
        // 1, which holds 3, and stage 8 starts at row 0, column 8, which holds 12.
        this.cursorPos = new int[][]{{1, 1}, {2, 2}, {4, 1}, {0, 0}, {2, 1}, {1, 1}, {0, 0}, {4, 4}, {0, 8}};
        // Values over 100 are hidden tiles, so 105 becomes tile 5 once moveCursor enters it.
        // Stages 3 and 8 are single rows, and stage 7 is a 9-by-9 cross with tile 11 where the
        // arms meet.
        this.stageMaps = new int[][][]{
                { //stage0
                        {106, 101, 101, 103, 0},
                        {105, 3, 0, 105, 103},
                        {0, 105, 101, 101, 104}
                },{ //stage1
                {106, 103, 0, 0},
                {102, 105, 101, 103},
                {105, 101, 3, 102},
                {0, 0, 105, 104}
                }, {//stage2
                    {106,103,0},
                    {102,105,103},
                    {102,0,102},
                    {102,106,104},
                    {105,4,0}
                    }, {//stage3
                {14,101,101,101,101,101,101,101,101,101,101,112}
                }, {//stage4
                {0,0,114,103},
                {106,112,106,104},
                {110,7,104,115},
                {113,105,101,104}
                },{//stage5
                {114,107,107,112},
                {114,11,111,103},
                {0,105,104,113}
                },{//stage6
                {15,106,103,115},
                {102,102,102,102},
                {105,104,105,104}
                },{//stage7
                {0,0,0,0,115,0,0,0,0},
                {0,0,0,0,102,0,0,0,0},
                {0,0,0,0,102,0,0,0,0},
                {0,0,0,0,102,0,0,0,0},
                {114,101,101,101,11,101,101,101,112},
                {0,0,0,0,102,0,0,0,0},
                {0,0,0,0,102,0,0,0,0},
                {0,0,0,0,102,0,0,0,0},
                {0,0,0,0,113,0,0,0,0}
                },{//stage8
                {114,101,101,101,101,101,101,101,12}
                }
        };
        this.frameCounter = 0;
        this.highlightEnabled = false;
        this.fullMapShown = false;
    }

    /**
     * The change shows on the next drawBoard call, which reads fullMapShown at its end.
     */
    public final void toggleFullMap() {
        this.fullMapShown = !this.fullMapShown;
    }

    /**
     * Draws the cursor cell at (202,52) and its neighbours 12 pixels away, then the frame on top
     * so it covers the view edges, then the full grid when fullMapShown is set.
     */
    public final void drawBoard(Graphics graphics) {
        // Advanced before drawing, so the blink test gives a different result from one call to the
        // next.
        ++this.frameCounter;
        // Background of the view, drawn first so the tiles and the cursor marker land on it.
        graphics.drawImage(this.images[9], 175, 25, 0);
        // The centre cell goes through drawTile without checks. Start cells, and every cell
        // entered through moveCursor, already hold a value of 100 or less.
        this.drawTile(graphics, this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]], 202, 52);
        graphics.drawImage(this.images[7], 202, 52, 0);
        // Up neighbour, only when the cursor is not on row 0.
        if(cursorPos[this.stage][0] > 0){
            // A hidden neighbour is never drawn as its tile. With highlightEnabled it gets the
            // images[1] placeholder only when the current tile's kind is in the case list, and
            // each side has its own list: tile 11 is in all four, tile 1 only in left and right,
            // tile 2 only in up and down.
            if(stageMaps[this.stage][cursorPos[this.stage][0]-1][cursorPos[this.stage][1]] > 100){
                if(this.highlightEnabled){
                    switch(this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]]){
                        case 2:
                        case 4:
                        case 5:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 13:
                            graphics.drawImage(this.images[1], 202, 40, 0);
                            if(this.frameCounter % 10 > 5) {
                                graphics.drawImage(this.images[6], 202, 40, 0);
                            }
                            break;
                    }
                }
            }else{
                // A revealed neighbour (1 to 100) is drawn and, with highlightEnabled, blinks. An
                // empty neighbour (0) draws nothing.
                if(this.stageMaps[this.stage][cursorPos[this.stage][0]-1][cursorPos[this.stage][1]] > 0){
                    this.drawTile(graphics, this.stageMaps[this.stage][cursorPos[this.stage][0]-1][cursorPos[this.stage][1]], 202, 40);
                    if(this.highlightEnabled && this.frameCounter % 10 > 5) {
                        graphics.drawImage(this.images[6], 202, 40, 0);
                    }
                }
            }
            // Diagonal cells are drawn only once revealed (1 to 99) and never get a placeholder or
            // a blink.
            if(cursorPos[this.stage][1] > 0 && stageMaps[this.stage][cursorPos[this.stage][0]-1][cursorPos[this.stage][1]-1] > 0  && stageMaps[this.stage][cursorPos[this.stage][0]-1][cursorPos[this.stage][1]-1] < 100) {
                this.drawTile(graphics, this.stageMaps[this.stage][cursorPos[this.stage][0]-1][cursorPos[this.stage][1]-1], 190, 40);
            }
            if(cursorPos[this.stage][1] < this.stageMaps[this.stage][0].length-1 && stageMaps[this.stage][cursorPos[this.stage][0]-1][cursorPos[this.stage][1]+1] > 0  && stageMaps[this.stage][cursorPos[this.stage][0]-1][cursorPos[this.stage][1]+1] < 100) {
                this.drawTile(graphics, this.stageMaps[this.stage][cursorPos[this.stage][0]-1][cursorPos[this.stage][1]+1], 214, 40);
            }
        }
        // Left neighbour, with the same rules. At stage 0's start (row 1, column 1, tile 3), the
        // left cell 105 is hidden and 3 is listed, so the placeholder shows under
        // highlightEnabled. The up cell 101 is also hidden, but 3 is not in the up list, so
        // nothing shows there.
        if(cursorPos[this.stage][1] > 0){
            if(stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]-1] > 100){
                if(this.highlightEnabled){
                    switch(this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]]){
                        case 1:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                        case 9:
                        case 11:
                        case 12:
                            graphics.drawImage(this.images[1], 190, 52, 0);
                            if(this.frameCounter % 10 > 5) {
                                graphics.drawImage(this.images[6], 190, 52, 0);
                            }
                            break;
                    }
                }
            }else{
                if(this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]-1] > 0){
                    this.drawTile(graphics, this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]-1], 190, 52);
                    if(this.highlightEnabled && this.frameCounter % 10 > 5) {
                        graphics.drawImage(this.images[6], 190, 52, 0);
                    }
                }
            }
        }
        // Down neighbour; the bound is the stage's row count. At stage 0's start the down cell 105
        // is hidden and 3 is listed, so it is marked like the left one.
        if(cursorPos[this.stage][0] < this.stageMaps[this.stage].length-1){
            if(stageMaps[this.stage][cursorPos[this.stage][0]+1][cursorPos[this.stage][1]] > 100){
                if(this.highlightEnabled){
                    switch(this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]]){
                        case 2:
                        case 3:
                        case 6:
                        case 7:
                        case 8:
                        case 10:
                        case 11:
                        case 15:
                            graphics.drawImage(this.images[1], 202, 64, 0);
                            if(this.frameCounter % 10 > 5) {
                                graphics.drawImage(this.images[6], 202, 64, 0);
                            }
                            break;
                    }
                }
            }else{
                if(this.stageMaps[this.stage][cursorPos[this.stage][0]+1][cursorPos[this.stage][1]] > 0){
                    this.drawTile(graphics, this.stageMaps[this.stage][cursorPos[this.stage][0]+1][cursorPos[this.stage][1]], 202, 64);
                    if(this.highlightEnabled && this.frameCounter % 10 > 5) {
                        graphics.drawImage(this.images[6], 202, 64, 0);
                    }
                }
            }
            // Lower diagonals follow the same revealed-only rule as the upper ones.
            if(cursorPos[this.stage][1] < stageMaps[this.stage][0].length - 1 && stageMaps[this.stage][cursorPos[this.stage][0] + 1][cursorPos[this.stage][1] + 1] > 0 && stageMaps[this.stage][cursorPos[this.stage][0] + 1][cursorPos[this.stage][1] + 1] < 100) {
                this.drawTile(graphics, this.stageMaps[this.stage][cursorPos[this.stage][0] + 1][cursorPos[this.stage][1] + 1], 214, 64);
            }
            if(cursorPos[this.stage][1] > 0 && stageMaps[this.stage][cursorPos[this.stage][0] + 1][cursorPos[this.stage][1] - 1] > 0 && stageMaps[this.stage][cursorPos[this.stage][0] + 1][cursorPos[this.stage][1] - 1] < 100) {
                this.drawTile(graphics, this.stageMaps[this.stage][cursorPos[this.stage][0] + 1][cursorPos[this.stage][1] - 1], 190, 64);
            }
        }
        // Right neighbour; the bound uses row 0's length. At stage 0's start the right cell is 0,
        // so nothing is drawn.
        if(cursorPos[this.stage][1] < this.stageMaps[this.stage][0].length-1){
            if(stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]+1] > 100){
                if(this.highlightEnabled){
                    switch(this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]]){
                        case 1:
                        case 5:
                        case 6:
                        case 7:
                        case 9:
                        case 10:
                        case 11:
                        case 14:
                            graphics.drawImage(this.images[1], 214, 52, 0);
                            if(this.frameCounter % 10 > 5) {
                                graphics.drawImage(this.images[6], 214, 52, 0);
                            }
                            break;
                    }
                }
            }else{
                if(this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]+1] > 0){
                    this.drawTile(graphics, this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]+1], 214, 52);
                    if(this.highlightEnabled && this.frameCounter % 10 > 5) {
                        graphics.drawImage(this.images[6], 214, 52, 0);
                    }
                }
            }
        }
        graphics.drawImage(this.images[0], 175, 25, 0);
        if(this.fullMapShown){
            // The full map is drawn last, so it overlaps the view; 27 is its top y.
            this.drawGrid(graphics, 27);
        }
    }

    /**
     * Draws the whole stage as a panel whose right edge is x 240: corners from images[10], a black
     * backing, edge strips from images[11], every revealed tile and the cursor marker. The panel
     * is 2*corner + columns*12 wide, so with a 6-pixel corner and stage 0's 5 columns, left = 240
     * - 12 - 60 = 168 and tiles start at x 174.
     */
    private void drawGrid(Graphics graphics, int top) {
        int columns = this.stageMaps[this.stage][0].length;
        int rows = this.stageMaps[this.stage].length;
        int corner = this.images[10].getWidth();
        int left = 240 - (corner << 1) - columns * 12;
        graphics.drawImage(this.images[10], left, top, 0);
        // The other three corners reuse the corner image through MIDP Sprite transforms 6, 5 and 7
        // (rotate 270, rotate 90, mirror then rotate 90). They sit below the last row and right of
        // the last column.
        graphics.drawRegion(this.images[10], 0, 0, corner, corner, 6, left, top + corner + rows * 12, 0);
        graphics.drawRegion(this.images[10], 0, 0, corner, corner, 5, 240 - this.images[10].getWidth(), top, 0);
        graphics.drawRegion(this.images[10], 0, 0, corner, corner, 7, 240 - this.images[10].getWidth(), top + corner + rows * 12, 0);
        graphics.setColor(0);
        // Black backing inset by half a corner on each side, covering the tile area plus half a
        // corner all round.
        graphics.fillRect(left + corner/2, top + corner/2, columns*12+corner, rows*12+corner);

        int i;
        // Top and bottom edges use one 12x6 strip per column; the bottom one is turned 180 degrees
        // with transform 3.
        for(i = 0; i < columns; ++i) {
            graphics.drawImage(this.images[11], left + corner + i * 12, top, 0);
            graphics.drawRegion(this.images[11], 0, 0, 12, 6, 3, left + corner + i * 12, corner + top + rows * 12, 0);
        }

        // Left and right edges use one strip per row from the same image, turned upright with
        // transforms 4 and 5.
        for(i = 0; i < rows; ++i) {
            graphics.drawRegion(this.images[11], 0, 0, 12, 6, 4, left, corner + top + i * 12, 0);
            graphics.drawRegion(this.images[11], 0, 0, 12, 6, 5, left + corner + columns * 12, corner + top + i * 12, 0);
        }

        for(i = 0; i < columns; ++i) {
            for(int row = 0; row < rows; ++row) {
                // Only cells below 100 are drawn, so hidden tiles stay black here even when
                // highlightEnabled is set.
                if(this.stageMaps[this.stage][row][i] < 100){
                    this.drawTile(graphics, this.stageMaps[this.stage][row][i], left + corner + i * 12, corner + top + row * 12);
                }
            }
        }

        // Cursor marker goes on last. cursorPos is {row, column}, so the column sets x and the row
        // sets y.
        graphics.drawImage(this.images[7], left + corner + 12 * cursorPos[this.stage][1], corner + top + 12 * cursorPos[this.stage][0], 0);
    }

    /**
     * Directions come in groups of three: 0 to 2 move one column right, 3 to 5 one column left, 6
     * to 8 one row up, and 9 to 11 one row down. Any other value leaves the cursor in place.
     */
    public final void moveCursor(final int direction) {
        // When Assets.isRuntimeTampered() reports true, nothing moves or is revealed.
        if(Assets.isRuntimeTampered()) {
            return;
        }
        // The new position is used as an index straight away, so a move must stay inside the stage
        // grid.
        switch(direction) {
            case 0:
            case 1:
            case 2:
                cursorPos[this.stage][1] = cursorPos[this.stage][1]+1;
                break;
            case 3:
            case 4:
            case 5:
                cursorPos[this.stage][1] = cursorPos[this.stage][1]-1;
                break;
            case 6:
            case 7:
            case 8:
                cursorPos[this.stage][0] = cursorPos[this.stage][0]-1;
                break;
            case 9:
            case 10:
            case 11:
                cursorPos[this.stage][0] = cursorPos[this.stage][0]+1;
        }
        // tiles above 100 are hidden; entering one reveals it
        if(this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]] > 100){
            // The change is written into stageMaps, so the cell stays revealed for drawGrid and
            // later views; for example, 104 becomes tile 4.
            this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]] = this.stageMaps[this.stage][cursorPos[this.stage][0]][cursorPos[this.stage][1]] - 100;
        }
    }

    /**
     * Values above 100 are skipped unless highlightEnabled, and then they fall to the default and
     * show the images[1] placeholder. Kinds share pictures through 12x12 transforms: 1 and 2 from
     * images[5], 3 to 6 from images[4], 7 to 10 from images[2], 11 from images[3], and 12 to 15
     * from images[8]. 0 draws nothing, and any other value draws images[1].
     */
    private void drawTile(Graphics graphics, int tile, int x, int y) {if(this.highlightEnabled || tile <= 100){
            switch(tile) {
                case 0:
                    return;
                case 1:
                    graphics.drawImage(this.images[5], x, y, 0);
                    return;
                case 2:
                    graphics.drawRegion(this.images[5], 0, 0, 12, 12, 5, x, y, 0);
                    return;
                case 3:
                    graphics.drawRegion(this.images[4], 0, 0, 12, 12, 1, x, y, 0);
                    return;
                case 4:
                    graphics.drawRegion(this.images[4], 0, 0, 12, 12, 0, x, y, 0);
                    return;
                case 5:
                    graphics.drawRegion(this.images[4], 0, 0, 12, 12, 2, x, y, 0);
                    return;
                case 6:
                    graphics.drawRegion(this.images[4], 0, 0, 12, 12, 3, x, y, 0);
                    return;
                case 7:
                    graphics.drawRegion(this.images[2], 0, 0, 12, 12, 3, x, y, 0);
                    return;
                case 8:
                    graphics.drawRegion(this.images[2], 0, 0, 12, 12, 6, x, y, 0);
                    return;
                case 9:
                    graphics.drawRegion(this.images[2], 0, 0, 12, 12, 0, x, y, 0);
                    return;
                case 10:
                    graphics.drawRegion(this.images[2], 0, 0, 12, 12, 5, x, y, 0);
                    return;
                case 11:
                    graphics.drawRegion(this.images[3], 0, 0, 12, 12, 0, x, y, 0);
                    return;
                case 12:
                    graphics.drawRegion(this.images[8], 0, 0, 12, 12, 0, x, y, 0);
                    return;
                case 13:
                    graphics.drawRegion(this.images[8], 0, 0, 12, 12, 5, x, y, 0);
                    return;
                case 14:
                    graphics.drawRegion(this.images[8], 0, 0, 12, 12, 2, x, y, 0);
                    return;
                case 15:
                    graphics.drawRegion(this.images[8], 0, 0, 12, 12, 6, x, y, 0);
                    return;
                default:
                    graphics.drawImage(this.images[1], x, y, 0);
            }
        }
    }

    static {
        int[][] initialCursorPos = new int[][]{{1, 1}, {2, 2}, {4, 1}, {0, 0}, {2, 1}, {1, 1}, {0, 0}, {4, 4}, {0, 8}};
    }
}
