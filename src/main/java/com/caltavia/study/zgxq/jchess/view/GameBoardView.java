/*
 * Draws the board grid, the river text, the palace diagonals, the last-move squares and every
 * piece from the GameLogic's Position, and it recomputes the cell size and margins on each draw.
 * The same viewSquare mapping turns board squares into screen places and taps back into board
 * squares, so a board seen from Black works both ways. A tap on one of the user's pieces selects
 * it; a later tap elsewhere hands the two squares to GameLogic.userMove, which decides whether the
 * move is played.
 */
package com.caltavia.study.zgxq.jchess.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltavia.study.zgxq.jchess.game.GameLogic;
import com.caltavia.study.zgxq.jchess.xqwlight.Position;

/**
 * The xiangqi board. It owns the GameLogic, draws its position with the user's side at the
 * bottom, and turns taps into the user's moves: tap an own piece, then its destination.
 */
public class GameBoardView extends View {
    /**
     * The character index equals the piece code 1..7, so the absolute value of a piece picks its
     * name; index 0 is never used.
     */
    private static final String RED_NAMES = " 帅仕相马车炮兵";
    private static final String BLACK_NAMES = " 将士象马车炮卒";
    // Per theme: board, lines, red, black, piece face, last move, selection.
    private static final int[][] THEMES = {
            {0xFFE8C387, 0xFF5A3A1A, 0xFFC62828, 0xFF212121, 0xFFFFF3DC, 0xFF2E7D32, 0xFF1565C0},
            {0xFFDCE6EE, 0xFF37474F, 0xFFD32F2F, 0xFF1A237E, 0xFFFFFFFF, 0xFFEF6C00, 0xFF00897B},
            {0xFF4E342E, 0xFFD7CCC8, 0xFFFF5252, 0xFF102027, 0xFFF5DEB3, 0xFF76FF03, 0xFF40C4FF}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GameLogic gameLogic;
    /**
     * Indexed as listed above THEMES: 0 board, 1 lines, 2 red, 3 black, 4 piece face, 5 last move,
     * 6 selection.
     */
    private int[] colors = THEMES[0];
    /**
     * A board square, not a screen square; -1 means nothing is selected.
     */
    private int selected = -1;
    /**
     * cell, left and top are set by onDraw and read by onTouchEvent, and cell stays 0 until the
     * first draw.
     */
    private float cell;
    private float left;
    private float top;

    public GameBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gameLogic = new GameLogic(this);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public GameLogic getGameLogic() {
        return gameLogic;
    }

    public void setPieceTheme(int theme) {
        // Any int maps to a theme, for example 4 or -4 both give theme 1.
        colors = THEMES[Math.abs(theme) % THEMES.length];
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        // Height asks for ten ninths of the width, for example 900 gives 1000, and resolveSize can
        // reduce it to fit heightSpec.
        setMeasuredDimension(width, resolveSize(width * 10 / 9, heightSpec));
    }

    // Board squares as seen on screen: flipped when the user plays Black.
    private int viewSquare(int sq) {
        // Rotates the board half a turn, for example 0 to 89 and 89 back to 0; being its own
        // inverse, it serves both drawing and tap lookup.
        return gameLogic.isComputerRed() ? 89 - sq : sq;
    }

    private float x(int sq) {
        return left + viewSquare(sq) % 9 * cell;
    }

    private float y(int sq) {
        return top + viewSquare(sq) / 9 * cell;
    }

    private boolean isUserPiece(int piece) {
        // Red pieces are positive, so the user owns the positive pieces exactly when the computer
        // is not Red.
        return piece != 0 && (piece > 0) != gameLogic.isComputerRed();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ten rows and nine files of intersections with half a cell of margin each side, for
        // example 900 by 1000 gives cell 100, left 50, top 50.
        cell = Math.min(getWidth() / 9f, getHeight() / 10f);
        left = (getWidth() - cell * 8) / 2;
        top = (getHeight() - cell * 9) / 2;
        canvas.drawColor(colors[0]);
        paint.setColor(colors[1]);
        paint.setStrokeWidth(Math.max(1, cell / 30));
        // The river lies halfway between rows 4 and 5.
        float right = left + 8 * cell, bottom = top + 9 * cell, river = top + 4.5f * cell;
        for (int i = 0; i < 10; i++) {
            canvas.drawLine(left, top + i * cell, right, top + i * cell, paint);
        }
        for (int i = 0; i < 9; i++) {
            float lx = left + i * cell;
            if (i == 0 || i == 8) {
                canvas.drawLine(lx, top, lx, bottom, paint);
            } else {
                // Inner files stop half a cell above and below the river line, leaving the river
                // open; the two edge files run through.
                canvas.drawLine(lx, top, lx, river - cell / 2, paint);
                canvas.drawLine(lx, river + cell / 2, lx, bottom, paint);
            }
        }
        // The palaces span files 3..5 over rows 0..2 at the top and rows 7..9 at the bottom.
        for (float py : new float[] {top, bottom - 2 * cell}) {
            canvas.drawLine(left + 3 * cell, py, left + 5 * cell, py + 2 * cell, paint);
            canvas.drawLine(left + 5 * cell, py, left + 3 * cell, py + 2 * cell, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(cell * 0.5f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this shift moves the baseline down to centre the text on the
        // given y.
        float textShift = -(fm.ascent + fm.descent) / 2;
        canvas.drawText("楚 河", left + 2 * cell, river + textShift, paint);
        canvas.drawText("汉 界", left + 6 * cell, river + textShift, paint);

        Position pos = gameLogic.getPosition();
        int last = gameLogic.getLastMove();
        float radius = cell * 0.45f;
        paint.setTextSize(cell * 0.55f);
        fm = paint.getFontMetrics();
        textShift = -(fm.ascent + fm.descent) / 2;
        for (int sq = 0; sq < 90; sq++) {
            int piece = pos.pieceAt(sq);
            float cx = x(sq), cy = y(sq);
            // Checked before the empty-square skip, so the now empty source square of the last
            // move is framed too.
            if (last != 0 && (sq == Position.src(last) || sq == Position.dst(last))) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colors[5]);
                canvas.drawRect(cx - cell / 2, cy - cell / 2, cx + cell / 2, cy + cell / 2, paint);
            }
            if (piece == 0) {
                continue;
            }
            int side = piece > 0 ? colors[2] : colors[3];
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[4]);
            canvas.drawCircle(cx, cy, radius, paint);
            // Also checks ownership, so a stale selection on a square now holding another piece is
            // not ringed.
            boolean chosen = sq == selected && isUserPiece(piece);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(chosen ? colors[6] : side);
            paint.setStrokeWidth(cell / (chosen ? 8 : 16));
            canvas.drawCircle(cx, cy, radius, paint);
            // Restored to the grid line width after the thicker ring.
            paint.setStrokeWidth(Math.max(1, cell / 30));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(side);
            String names = piece > 0 ? RED_NAMES : BLACK_NAMES;
            canvas.drawText(names.substring(Math.abs(piece), Math.abs(piece) + 1), cx, cy + textShift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch-down counts, and taps before the first draw are ignored because
        // cell is still 0.
        if (event.getAction() != MotionEvent.ACTION_DOWN || cell == 0) {
            return true;
        }
        // Rounding snaps to the nearest intersection, for example x equal to left plus 2.4 cells
        // gives file 2.
        int c = Math.round((event.getX() - left) / cell), r = Math.round((event.getY() - top) / cell);
        if (c < 0 || c > 8 || r < 0 || r > 9) {
            return true;
        }
        // The tap's screen square goes through the same rotation to become a board square.
        int sq = viewSquare(r * 9 + c);
        if (isUserPiece(gameLogic.getPosition().pieceAt(sq))) {
            selected = sq;
        } else if (selected >= 0 && gameLogic.userMove(selected, sq)) {
            selected = -1;
        }
        invalidate();
        return true;
    }
}
