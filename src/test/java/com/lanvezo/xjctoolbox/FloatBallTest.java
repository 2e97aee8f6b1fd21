/*
 * Tests the floating ball from YYFloatViewSDK: it is added to the window manager as an overlay at
 * the place and size stored by DataUtil, moves by its type when dragged, and is hidden during a
 * screenshot. A tap on it opens an overlay dialog whose grid runs, adds, renames or deletes bound
 * actions; a settings screen stores size, alpha and types and rebuilds the ball; and a debug
 * activity shows the same grid. ActionScreens, shared with BindActionTest, empties the action
 * database and allows overlays before each test, and dropBall destroys any ball before and after
 * each test.
 */
package com.lanvezo.xjctoolbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.brabevel.yycutsdklibrary.SDK.CutActivity;
import com.example.yyfloatviewlibrary.*;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Activity.*;
import com.lanvezo.xjctoolbox.Bean.*;
import com.lanvezo.xjctoolbox.Float.*;
import com.lanvezo.xjctoolbox.Util.DataUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

// Shared by both test classes.
abstract class ActionScreens {
    /**
     * The database is a singleton, so records survive between tests unless clean deletes them.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final FloatBeanSqlUtil db = FloatBeanSqlUtil.getInstance();

    @Before
    public void clean() {
        MyApp.getInstance().init();
        for (FloatBean bean : db.searchAll()) {
            db.delByID(bean.getFloatID());
        }
        // Overlays are allowed so the ball and the toolbox dialogs can be added.
        ShadowSettings.setCanDrawOverlays(true);
    }

    static <T extends Activity> T start(Class<T> screen, Intent... intent) {
        // The intent is optional; with none given, null is passed to buildActivity.
        return Robolectric.buildActivity(screen, intent.length > 0 ? intent[0] : null).setup().get();
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    // Types into the edit box of the latest dialog, and confirms.
    static EditText enter(String text) {
        // The latest dialog must contain u_edit_text and u_edit_ok.
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText input = edit.findViewById(R.id.u_edit_text);
        input.setText(text);
        edit.findViewById(R.id.u_edit_ok).performClick();
        return input;
    }

    FloatBean bind(String type, String detail) {
        // Writes the record straight to the database without any screen; the type also serves as
        // the id, so searchByID(type) finds it.
        FloatBean bean = new FloatBean(null, type, "", type, type, detail, "");
        db.add(bean);
        return bean;
    }
}

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest extends ActionScreens {
    private static final int OVERLAY = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

    // A ball an earlier test left (a static map) belongs to an old application.
    @Before
    @After
    public void dropBall() {
        // The ball is destroyed by its key, and a RuntimeException is printed instead of failing
        // setup or teardown.
        try {
            YYFloatViewSDK.getInstance().destroy("locationMove");
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException stale) {
            stale.printStackTrace();
        }
    }

    private YYFloatView ball() {
        YYFloatView ball = null;
        // Scans every view added to the shadow window manager; more than one ball fails, and none
        // gives null.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof YYFloatView) {
                assertNull("one ball only", ball);
                ball = (YYFloatView) v;
            }
        }
        return ball;
    }

    private static WindowManager.LayoutParams params(View ball) {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    private static Dialog overlay() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the window type too, so any dialog that is not an overlay fails here.
        assertEquals(OVERLAY, dialog.getWindow().getAttributes().type);
        return dialog;
    }

    private static void drag(View ball, float dx, float dy) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down at (0, 0), then move and up at (dx, dy), at event times 0, 1 and 2 ms; drag(0,
            // 0) acts as a tap.
            ball.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], i == 0 ? 0 : dx, i == 0 ? 0 : dy, 0));
        }
    }

    private Adapter openToolbox() {
        DataUtil.setShowBall(app, true);
        start(MainActivity.class);
        // A zero drag counts as a tap and opens the toolbox dialog.
        drag(ball(), 0, 0);
        return ((GridView) overlay().findViewById(R.id.u_gridview)).getAdapter();
    }

    private static View cell(Adapter grid, int i) {
        // A negative index picks the last cell, which holds the add button.
        return grid.getView(i < 0 ? grid.getCount() - 1 : i, null, null);
    }

    @Test
    public void theSwitchShowsOneBallAtTheStoredPlaceHiddenForScreenshots() {
        FloatBean rect = bind("cutRect", "");
        // The switch turns the ball on; the stored place and size then show up when
        // MainActivityNew starts, as x 40, y 70 and 120 × 120.
        start(MainActivity.class).findViewById(R.id.id_front_switch).performClick();
        DataUtil.setlocation(app, 40, "X");
        DataUtil.setlocation(app, 70, "Y");
        DataUtil.setSize(app, 120);
        start(MainActivityNew.class);
        YYFloatView ball = ball();
        WindowManager.LayoutParams p = params(ball);
        assertArrayEquals(new int[]{OVERLAY, 40, 70, 120, 120}, new int[]{p.type, p.x, p.y, p.width, p.height});
        MyApp.getInstance().showFloatView();
        // A second showFloatView replaces the ball with a new one, and ball() still finds only
        // one.
        assertNotSame(ball, ball());

        // hidden while a screenshot is taken
        ToolBoxActionUtils.getInstance().resolveType(app, rect); // no screen to capture yet
        // Running the cutRect cell hides the ball while capturing; it returns after CutActivity's
        // ok, with a toast starting with the success prefix.
        cell(openToolbox(), 0).performClick();
        assertEquals(View.GONE, ball().getVisibility());
        start(CutActivity.class, next()).findViewById(R.id.yyc_cut_ok).performClick();
        assertEquals(View.VISIBLE, ball().getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("截图成功:"));
    }

    @Test
    public void theBallMovesByItsTypeAndReportsItsPlace() {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // ball type, first run, drag x, then the place it reports
        int[][] cases = {{0, 0, 30, 130, 150}, {1, 0, 30, 100, 100}, {2, 0, -30, 0, 150}, {2, 0, 30, width - 150, 150}, {0, 1, 30, 100, 100}};
        for (int[] c : cases) {
            DataUtil.setBallType(app, c[0]);
            DataUtil.setFirstData(app, c[1] == 1);
            DataUtil.setlocation(app, 100, "X");
            DataUtil.setlocation(app, 100, "Y");
            MyApp.getInstance().showFloatView();
            drag(ball(), c[2], 50);
            assertEquals(c[3], params(ball()).x);
            assertEquals(c[3], DataUtil.getlocation(app, "X"));
            assertEquals(c[4], DataUtil.getlocation(app, "Y"));
        }
    }

    @Test
    public void aTapOnTheBallOpensTheToolboxToRunAddRenameOrDelete() {
        bind("OpenWeb", "https://example.org");
        Adapter grid = openToolbox();
        // One cell per record plus the add cell.
        assertEquals(db.searchAll().size() + 1, grid.getCount());
        // Running a cell dismisses the dialog, and OpenWeb starts an intent with its URL.
        cell(grid, 0).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("https://example.org", next().getDataString());

        grid = openToolbox();
        cell(grid, -1).findViewById(R.id.id_add).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent add = next();
        assertEquals(BoxActionActivity.class.getName(), add.getComponent().getClassName());
        assertNotEquals(0, add.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // In the long-press menu, item 0 renames through the edit dialog and item 1 deletes, so
        // the grid shrinks by one.
        int cells = grid.getCount(); // a long press renames, or deletes
        for (int item = 0; item < 2; item++) {
            cell(grid, 0).performLongClick();
            ((ListView) overlay().findViewById(R.id.u_menu_list)).performItemClick(null, item, item);
            if (item == 0) {
                overlay();
                enter("网");
                assertEquals("网", db.searchByID("OpenWeb").getFloatName());
            }
        }
        assertNull(db.searchByID("OpenWeb"));
        assertEquals(cells - 1, grid.getCount());
    }

    @Test
    public void settingsAreStoredAndRebuildTheShownBall() {
        DataUtil.setShowBall(app, true);
        start(MainActivity.class).findViewById(R.id.yy_title_menu).performClick();
        Activity set = start(FloatStyleSettingActivity.class, next());
        SeekBar size = set.findViewById(R.id.u_size);
        // The size is the seek progress plus 60: the default progress reads as 150, and progress
        // 40 stores 100 and resizes the shown ball at once.
        assertEquals(150, size.getProgress() + 60);
        size.setProgress(40);
        assertEquals(100, DataUtil.getSize(app));
        assertEquals(100, params(ball()).width);
        ((SeekBar) set.findViewById(R.id.u_alpha)).setProgress(128);
        assertEquals(128, DataUtil.getAlpha(app));
        set.findViewById(R.id.u_type_slid).performClick();
        assertEquals(2, DataUtil.getBallType(app));
        set.findViewById(R.id.u_result_preview).performClick();
        assertEquals(2, DataUtil.getResultType(app));
    }

    @Test
    public void theDebugToolboxScreenShowsTheGridWithoutADialog() {
        bind("OpenWeb", "https://example.org");
        // A long press on the version in MainActivityNew or on the left area of MainActivity opens
        // tboxMenuActivity001, whose grid also ends with the add cell.
        start(MainActivityNew.class).findViewById(R.id.id_version).performLongClick();
        assertEquals(tboxMenuActivity001.class.getName(), next().getComponent().getClassName());
        start(MainActivity.class).findViewById(R.id.id_left).performLongClick();
        Activity box = start(tboxMenuActivity001.class, next());
        Adapter grid = ((GridView) box.findViewById(R.id.u_gridview)).getAdapter();
        assertEquals(db.searchAll().size() + 1, grid.getCount());
        cell(grid, 0).performClick();
        assertEquals("https://example.org", next().getDataString());
    }
}
