/*
 * Draws translucent red finger strokes over a list of recognized blocks, outlines each block's
 * four-vertex polygon, and lets the user select blocks by dragging across them. Blocks and a
 * vertical offset arrive through the static onReDraw callback. Each touch event hit-tests every
 * block, adds hits to selectedIndices and rebuilds textTran from their descriptions for
 * FragmentDetect.onGetText. Touch down resets the selection, moves extend both the stroke and the
 * selection, and touch up sends the gathered text to FragmentDetect.onGetTran.
 */
package com.free.camera.rubby.controller.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.free.camera.rubby.R;
import com.free.camera.rubby.controller.listener.OnReDraw;
import com.free.camera.rubby.model.Point;
import com.free.camera.rubby.model.ToaDoDiem;
import com.free.camera.rubby.view.fragment.main.FragmentDetect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomCanvas extends View {

    /**
     * In this class only the two-argument constructor assigns it; being static, it reaches
     * whichever such instance was built last.
     */
    public static OnReDraw onReDraw;
    private Paint detectedPaint;
    private List<Point> points = new ArrayList<>();
    /**
     * Space-joined descriptions of the selected blocks, reset to empty on each touch down and sent
     * to onGetTran on touch up.
     */
    public static String textTran;
    /**
     * Pixel offset added to every vertex y before drawing or hit testing; set by reDraw.
     */
    public int addH;

    /****Red Paint****/
    private Paint touchPaint;
    private ArrayList<Path> paths = new ArrayList<>();
    private ArrayList<Path> undonePaths = new ArrayList<>();


    private Paint notDetectedPaint;
    /**
     * Indices into points, kept free of duplicates by contains and sorted after each test; cleared
     * when new points arrive or on undo.
     */
    private List<Integer> selectedIndices = new ArrayList<>();


    private Path currentPath;
    private float lastX;
    private float lastY;
    /**
     * Recreated at view size on every size change; touchUp draws finished strokes into it through
     * bitmapCanvas.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Canvas drawCanvas;
    private Context context;


    public CustomCanvas(Context context) {
        super(context);
        this.context = context;
        initPaints();
        currentPath = new Path();
    }

    public CustomCanvas(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
        currentPath = new Path();

        // Callers push new blocks and a vertical offset here; the list is copied, the old
        // selection dropped, and the boxes and hit tests use the same offset.
        onReDraw = new OnReDraw() {
            @Override
            public void reDraw(List<Point> point, int h) {
                points.clear();
                points.addAll(point);
                selectedIndices.clear();
                addH = h;
                invalidate();
            }
        };
    }

    public CustomCanvas(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
        currentPath = new Path();

    }

    private void initPaints() {

        setFocusable(true);
        setFocusableInTouchMode(true);

        touchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchPaint.setAntiAlias(true);
        touchPaint.setDither(true);
        touchPaint.setColor(Color.RED);
        touchPaint.setStyle(Paint.Style.STROKE);
        touchPaint.setStrokeJoin(Paint.Join.ROUND);
        touchPaint.setStrokeCap(Paint.Cap.ROUND);
        // Wide, round-capped stroke at alpha 100 of 255, so the blocks underneath stay visible.
        touchPaint.setStrokeWidth(50);
        touchPaint.setAlpha(100);


        notDetectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        notDetectedPaint.setColor(getResources().getColor(R.color.colornotdetect));
        notDetectedPaint.setStrokeWidth(4f);

        detectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        detectedPaint.setColor(getResources().getColor(R.color.colordetect));
        detectedPaint.setStrokeWidth(8f);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bitmapCanvas exists only after this has run, so touchUp depends on the view having been
        // laid out.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawCanvas = canvas;

        for (Path path : paths) {
            canvas.drawPath(path, touchPaint);
        }
        canvas.drawPath(currentPath, touchPaint);


        // Every block first gets the thin not-detected outline; selected ones are then redrawn in
        // the 8 px detected paint, covering it.
        if (points.size() != 0 && points != null) {
            for (int i = 0; i < points.size(); i++) {
                this.drawBox(canvas, i, notDetectedPaint);
            }
        }

        if (selectedIndices.size() != 0 && selectedIndices != null) {
            if (points.size() != 0 && points != null) {
                for (int i = 0; i < selectedIndices.size(); i++) {
                    this.drawBox(canvas, selectedIndices.get(i), detectedPaint);
                }
            }
        }
    }

    /**
     * Joins the four vertices in order, each pushed 4 px outward and moved down by addH. The
     * outward shifts assume the order top-left, top-right, bottom-right, bottom-left. With vertex
     * 0 at (100, 50) and addH 20, the first corner is (96, 66).
     */
    private void drawBox(Canvas canvas, int index, Paint paint) {

        float left = points.get(index).getBoundingPoly().getVertices().get(0).getX() - 4;
        float top = points.get(index).getBoundingPoly().getVertices().get(0).getY() + addH - 4;

        float right = points.get(index).getBoundingPoly().getVertices().get(1).getX() + 4;
        float top1 = points.get(index).getBoundingPoly().getVertices().get(1).getY() + addH - 4;

        float right2 = points.get(index).getBoundingPoly().getVertices().get(2).getX() + 4;
        float bottom2 = points.get(index).getBoundingPoly().getVertices().get(2).getY() + addH + 4;

        float left3 = points.get(index).getBoundingPoly().getVertices().get(3).getX() - 4;
        float bottom3 = points.get(index).getBoundingPoly().getVertices().get(3).getY() + addH + 4;

        canvas.drawLine(left, top, right, top1, paint);
        canvas.drawLine(right, top1, right2, bottom2, paint);
        canvas.drawLine(right2, bottom2, left3, bottom3, paint);
        canvas.drawLine(left3, bottom3, left, top, paint);

    }

    private void touchDown(float x, float y) {
        undonePaths.clear();
        currentPath.reset();
        currentPath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void touchMove(float x, float y) {
        float deltaX = Math.abs(x - lastX);
        float deltaY = Math.abs(y - lastY);
        if (deltaX >= 4 || deltaY >= 4) {
            // The previous point is the control and the midpoint is the end, which smooths the
            // stroke: from (0, 0) to (10, 6) the segment ends at (5, 3).
            currentPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            lastX = x;
            lastY = y;
        }
    }

    private void touchUp() {
        currentPath.lineTo(lastX, lastY);
        bitmapCanvas.drawPath(currentPath, touchPaint);
    }

    /**
     * The selection is cleared even when there is no stroke to undo.
     */
    public void onClickUndo() {
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
        selectedIndices.clear();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The hit test runs before the switch, so on ACTION_DOWN the new hit is wiped by
        // onClickUndo and textTran is reset. The selection then grows through moves and the final
        // up.
        contains(new android.graphics.Point((int) x, (int) y));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                textTran = "";
                onClickUndo();
                touchDown(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                // Sends the text gathered over the whole gesture, including the hit at the lift
                // point.
                if (FragmentDetect.onGetTran != null) {
                    FragmentDetect.onGetTran.getTrans(CustomCanvas.textTran);
                }
                break;
        }
        return true;
    }

    //check touch contains rect
    public void contains(android.graphics.Point p) {

        // For each block, a ray from p toward +x is tested against the padded polygon. Each edge
        // that straddles p.y and crosses, in integer arithmetic, to the right of p.x flips inside.
        // For the square (0,0),(10,0),(10,10),(0,10) and p = (5,5), the right edge crosses at x 10
        // and sets inside to true. The left edge crosses at x 0, which is not right of 5, so the
        // point stays inside. The padding and addH match drawBox, so the hit area fits the
        // outline.
        for (int i = 0; i < points.size(); i++) {
            /*Tạo array point chứa tọa độ của 4 điểm (left, top) - (right, top) - (right, bottom) - (left, bottom)*/
            android.graphics.Point[] corners = {
                    new android.graphics.Point(points.get(i).getBoundingPoly().getVertices().get(0).getX() - 4,
                            points.get(i).getBoundingPoly().getVertices().get(0).getY() + addH - 4),
                    new android.graphics.Point(points.get(i).getBoundingPoly().getVertices().get(1).getX() + 4,
                            points.get(i).getBoundingPoly().getVertices().get(1).getY() + addH - 4),
                    new android.graphics.Point(points.get(i).getBoundingPoly().getVertices().get(2).getX() + 4,
                            points.get(i).getBoundingPoly().getVertices().get(2).getY() + addH + 4),
                    new android.graphics.Point(points.get(i).getBoundingPoly().getVertices().get(3).getX() - 4,
                            points.get(i).getBoundingPoly().getVertices().get(3).getY() + addH + 4)
            };

            // a boolean to indicate if we are inside the polygon/'view'
            boolean inside = false;

            // iterate through the lines starting a the end point
            for (int j = 0, k = (corners.length - 1); j < corners.length; k = j++) {

                //第一个判断条件实际上是一个剪枝的操作，也就是在遍历的边不跨越p.y的时候，不用计算内容
                if ((corners[j].y > p.y) != (corners[k].y > p.y)
                        //射线穿过多边形的边界的判断
                        && (p.x < (corners[k].x - corners[j].x) * (p.y - corners[j].y) / (corners[k].y - corners[j].y) + corners[j].x)) {
                    //x = (y - y0)*(x1-x0)/(y1 - y0) + x0
                    // toggle inside every time an edge is crossed
                    inside = !inside;
                }
            }


            if (inside) {
                boolean alreadySelected = false;
                // A linear scan keeps each index at most once, since every move event re-tests all
                // blocks.
                for (int c = 0; c < selectedIndices.size(); c++) {
                    if (selectedIndices.get(c).equals(i)) {
                        alreadySelected = true;
                    }
                }
                if (!alreadySelected) {
                    selectedIndices.add(i);
                }
            }
        }

        // Sorting makes the text follow block order rather than touch order: hits on 3 then 1 give
        // the description of 1, then 3.
        Collections.sort(selectedIndices);

        // textTran is rebuilt only when this listener is set; otherwise it keeps its previous
        // value.
        if (FragmentDetect.onGetText != null) {
            String text = "";
            // Each description is prefixed by a space, so the result starts with one, and an empty
            // selection gives an empty string.
            for (int i = 0; i < selectedIndices.size(); i++) {
                text += " " + points.get(selectedIndices.get(i)).getDescription();
            }
            textTran = text;
            FragmentDetect.onGetText.getText(text);
        }
    }
}
