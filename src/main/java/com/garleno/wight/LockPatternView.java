package com.garleno.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which the user draws an unlock pattern with one finger.
 * <p>
 * Touching a dot starts a pattern; sliding the finger over further dots adds them in order (a dot
 * passed over on a straight line between two chosen dots is added as well, and no dot is used
 * twice). Lifting the finger hands the pattern to {@link OnPatternListener#onPatternDetected}.
 * The chosen dots and the lines between them are drawn in blue ({@link DisplayMode#Correct}),
 * red ({@link DisplayMode#Wrong}), or replayed one dot at a time ({@link DisplayMode#Animate}).
 * {@link #patternToString} turns a pattern into the text that is stored and compared.
 */
public class LockPatternView extends View {

    private static final int SIZE = 3;
    /** Time each dot takes to appear when a pattern is replayed in Animate mode. */
    private static final int MILLIS_PER_CELL_ANIMATING = 700;
    /** Part of a cell's width, around its centre, in which a touch hits the dot. */
    private static final float HIT_FACTOR = 0.7f;
    private static final int DEFAULT_SIZE_DP = 280;

    private static final int COLOR_IDLE = Color.parseColor("#B8B8B8");
    private static final int COLOR_CORRECT = Color.parseColor("#3F8CFF");
    private static final int COLOR_WRONG = Color.parseColor("#FF4B4B");

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();

    private final ArrayList<Cell> mPattern = new ArrayList<>(SIZE * SIZE);
    private final boolean[][] mPatternDrawLookup = new boolean[SIZE][SIZE];

    private OnPatternListener mOnPatternListener;
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    private boolean mPatternInProgress = false;
    private float mInProgressX = -1;
    private float mInProgressY = -1;
    private long mAnimatingPeriodStart;

    private float mSquareWidth;
    private float mSquareHeight;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        dotPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * A dot of the grid. There is one instance per position, so cells (and lists of cells) can be
     * compared with equals.
     */
    public static class Cell {
        private static final Cell[][] sCells = new Cell[SIZE][SIZE];

        static {
            for (int i = 0; i < SIZE; i++) {
                for (int j = 0; j < SIZE; j++) {
                    sCells[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * @param row    0..2 from the top
         * @param column 0..2 from the left
         */
        public static Cell of(int row, int column) {
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("row and column must be in 0.." + (SIZE - 1));
            }
            return sCells[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** Position in reading order, 0 (top left) to 8 (bottom right). */
        public int getIndex() {
            return row * SIZE + column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * How the current pattern is drawn.
     */
    public enum DisplayMode {
        /** The pattern drawn, or accepted: blue. */
        Correct,
        /** The pattern is replayed one dot at a time. */
        Animate,
        /** The pattern was refused: red. */
        Wrong
    }

    public interface OnPatternListener {
        /** A new pattern was begun (the first dot was touched). */
        void onPatternStart();

        /** The pattern was dropped (touch cancelled, or a touch that began off the dots). */
        void onPatternCleared();

        /** A dot was added; pattern holds every dot so far. */
        void onPatternCellAdded(List<Cell> pattern);

        /** The finger was lifted; pattern holds the whole pattern. */
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * The pattern as text: the index (0-8) of each dot in order, e.g. "0125".
     */
    public static String patternToString(List<Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            builder.append((char) ('0' + cell.getIndex()));
        }
        return builder.toString();
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /**
     * Sets how the current pattern is drawn. Animate replays it from its first dot.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        if (displayMode == DisplayMode.Animate) {
            mAnimatingPeriodStart = SystemClock.elapsedRealtime();
        }
        invalidate();
    }

    /**
     * Removes the pattern from the grid and goes back to the Correct display mode.
     */
    public void clearPattern() {
        resetPattern();
    }

    /** Touches are ignored until enableInput(). */
    public void disableInput() {
        mInputEnabled = false;
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    private void resetPattern() {
        mPattern.clear();
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        mPatternDisplayMode = DisplayMode.Correct;
        mPatternInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = dp(DEFAULT_SIZE_DP);
        int width = resolveDimension(widthMeasureSpec, defaultSize);
        int height = resolveDimension(heightMeasureSpec, defaultSize);
        int side = Math.min(width, height);
        // Stay square unless the parent fixes a dimension exactly.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = side;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = side;
        }
        setMeasuredDimension(width, height);
    }

    private static int resolveDimension(int measureSpec, int defaultSize) {
        int size = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(size, defaultSize);
            default:
                return defaultSize;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float getCenterXForColumn(int column) {
        return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
    }

    /**
     * The dot under (x, y) if it is not in the pattern yet, else null.
     */
    private Cell checkForNewHit(float x, float y) {
        if (mSquareWidth <= 0 || mSquareHeight <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / mSquareWidth);
        int row = (int) ((y - getPaddingTop()) / mSquareHeight);
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= SIZE || row >= SIZE) {
            return null;
        }
        float hitRadius = Math.min(mSquareWidth, mSquareHeight) * HIT_FACTOR / 2f;
        float dx = x - getCenterXForColumn(column);
        float dy = y - getCenterYForRow(row);
        if (dx * dx + dy * dy > hitRadius * hitRadius) {
            return null;
        }
        if (mPatternDrawLookup[row][column]) {
            return null;
        }
        return Cell.of(row, column);
    }

    /**
     * Adds the dot under (x, y), and first the unused dot halfway to it from the last one, if the
     * line passes over one. Returns the dot hit, or null.
     */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return null;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                int middleRow = last.getRow() + dRow / 2;
                int middleColumn = last.getColumn() + dColumn / 2;
                if (!mPatternDrawLookup[middleRow][middleColumn]) {
                    addCellToPattern(Cell.of(middleRow, middleColumn));
                }
            }
        }
        addCellToPattern(cell);
        return cell;
    }

    private void addCellToPattern(Cell cell) {
        mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleActionUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPatternInProgress) {
                    resetPattern();
                    notifyPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void handleActionDown(MotionEvent event) {
        resetPattern();
        float x = event.getX();
        float y = event.getY();
        mInProgressX = x;
        mInProgressY = y;
        if (checkForNewHit(x, y) != null) {
            mPatternInProgress = true;
            notifyPatternStarted();
            detectAndAddHit(x, y);
        } else {
            notifyPatternCleared();
        }
        invalidate();
    }

    private void handleActionMove(MotionEvent event) {
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize + 1; i++) {
            float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            if (!mPatternInProgress && mPattern.isEmpty() && checkForNewHit(x, y) != null) {
                // The finger went down off the dots and slid onto one.
                mPatternInProgress = true;
                mPatternDisplayMode = DisplayMode.Correct;
                notifyPatternStarted();
            }
            if (mPatternInProgress) {
                detectAndAddHit(x, y);
            }
            mInProgressX = x;
            mInProgressY = y;
        }
        invalidate();
    }

    private void handleActionUp() {
        if (!mPattern.isEmpty()) {
            mPatternInProgress = false;
            invalidate();
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern));
            }
        } else {
            mPatternInProgress = false;
            invalidate();
        }
    }

    private void notifyPatternStarted() {
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternStart();
        }
    }

    private void notifyPatternCleared() {
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCleared();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSquareWidth <= 0 || mSquareHeight <= 0) {
            return;
        }
        float cellSize = Math.min(mSquareWidth, mSquareHeight);
        float dotRadius = cellSize * 0.08f;
        float ringRadius = cellSize * 0.3f;

        int shown = mPattern.size();
        if (mPatternDisplayMode == DisplayMode.Animate && !mPattern.isEmpty()) {
            long elapsed = SystemClock.elapsedRealtime() - mAnimatingPeriodStart;
            shown = (int) Math.min(mPattern.size(), elapsed / MILLIS_PER_CELL_ANIMATING + 1);
            if (shown < mPattern.size()) {
                postInvalidateDelayed(16);
            }
        }
        boolean[][] drawn = new boolean[SIZE][SIZE];
        for (int i = 0; i < shown; i++) {
            Cell cell = mPattern.get(i);
            drawn[cell.getRow()][cell.getColumn()] = true;
        }

        int activeColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

        // Lines between the chosen dots, then to the finger while drawing.
        if (shown > 0) {
            linePath.reset();
            for (int i = 0; i < shown; i++) {
                Cell cell = mPattern.get(i);
                float cx = getCenterXForColumn(cell.getColumn());
                float cy = getCenterYForRow(cell.getRow());
                if (i == 0) {
                    linePath.moveTo(cx, cy);
                } else {
                    linePath.lineTo(cx, cy);
                }
            }
            if (mPatternInProgress) {
                linePath.lineTo(mInProgressX, mInProgressY);
            }
            pathPaint.setColor(activeColor);
            pathPaint.setAlpha(160);
            pathPaint.setStrokeWidth(dotRadius * 1.2f);
            canvas.drawPath(linePath, pathPaint);
        }

        ringPaint.setStrokeWidth(Math.max(2f, dotRadius * 0.4f));
        for (int row = 0; row < SIZE; row++) {
            float cy = getCenterYForRow(row);
            for (int column = 0; column < SIZE; column++) {
                float cx = getCenterXForColumn(column);
                if (drawn[row][column]) {
                    ringPaint.setColor(activeColor);
                    canvas.drawCircle(cx, cy, ringRadius, ringPaint);
                    dotPaint.setColor(activeColor);
                    canvas.drawCircle(cx, cy, dotRadius * 1.5f, dotPaint);
                } else {
                    ringPaint.setColor(COLOR_IDLE);
                    canvas.drawCircle(cx, cy, ringRadius, ringPaint);
                    dotPaint.setColor(COLOR_IDLE);
                    canvas.drawCircle(cx, cy, dotRadius, dotPaint);
                }
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
