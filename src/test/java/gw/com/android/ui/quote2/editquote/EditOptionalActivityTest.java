/*
 * Checks the watch-list editor opened from the quote tab's left title button. Dragging and
 * move-to-top reorder DataManager's self codes, the checkboxes drive the delete button's count,
 * and deletions stick. The single test starts from the four-code watch list of
 * QuoteSteps.freshStart and carries the expected order through each step. It then confirms that
 * both the quote tab's list and the list the terminal sends on a new login match that order. The
 * h1000dp qualifier makes the screen tall enough for every row to be laid out, so that
 * findViewHolderForAdapterPosition finds a holder for each position.
 */
package gw.com.android.ui.quote2.editquote;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.quote2.NewQuoteFragment;
import gw.com.android.ui.quote2.QuoteSelfListAdapter;
import gw.com.android.ui.quote2.QuoteSteps;
import io.reactivex.disposables.Disposable;

import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Editing the watch list (drag, move to top, bulk delete) and the order it keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EditOptionalActivityTest {

    @Test
    public void dragTopAndDeleteReorderTheWatchListForGood() throws Exception {
        AppHost host = QuoteSteps.freshStart();
        NewQuoteFragment quote = QuoteSteps.openQuoteTab(host);
        Activity main = quote.getActivity();
        tap(quote.getView().findViewById(R.id.title_left_btn));
        EditOptionalActivity edit = host.waitTop(EditOptionalActivity.class);
        RecyclerView rows = edit.findViewById(R.id.recyclerview);
        OptionalListAdapter adapter = (OptionalListAdapter) rows.getAdapter();
        // The starting order from the fresh start, which every later expected list is derived
        // from.
        assertEquals(Arrays.asList(3225001, 3226001, 3228001, 3225003), codes(adapter));

        // 拖动排序：列表的 ItemTouchHelper 只许上下拖、由把手开始；第 1 行拖过第 3 行
        java.lang.reflect.Field helperField = EditOptionalActivity.class.getDeclaredField("mItemTouchHelper");
        helperField.setAccessible(true);
        java.lang.reflect.Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) callbackField.get(helperField.get(edit));
        // Long-press dragging is off, so a drag can only begin from the row's handle.
        assertFalse(drag.isLongPressDragEnabled());
        // Rows may move up or down only, and the 0 swipe flags mean a swipe never removes a row.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0),
                drag.getMovementFlags(rows, holder(rows, 0)));
        // Moving position 0 onto position 2 takes 3225001 out and reinserts it at index 2. The two
        // codes behind it shift up, which gives 3226001, 3228001, 3225001, 3225003.
        drag.onMove(rows, holder(rows, 0), holder(rows, 2));
        AppHost.idle(100);
        assertEquals(Arrays.asList(3226001, 3228001, 3225001, 3225003), DataManager.instance().getSelfCodes());
        // The adapter and DataManager must agree after the move, so the adapter cannot hold a
        // separate copy that drifts.
        assertEquals(DataManager.instance().getSelfCodes(), codes(adapter));

        // 置顶：最后一行移到最前
        tap(holder(rows, 3).itemView.findViewById(R.id.to_top));
        assertEquals(Arrays.asList(3225003, 3226001, 3228001, 3225001), DataManager.instance().getSelfCodes());

        // 勾选：单行勾选计数，全选后再取消全选清空；勾一行删除
        tap(holder(rows, 1).itemView.findViewById(R.id.checkbox));
        assertEquals("删除(1)", text(edit.getWindow().getDecorView(), R.id.del_optional));
        // edit.checkbox is the select-all box. Checking it counts all four rows, and unchecking it
        // clears every mark, so the button falls back to plain 删除 with no count.
        tap(edit.checkbox);
        assertEquals("删除(4)", text(edit.getWindow().getDecorView(), R.id.del_optional));
        tap(edit.checkbox);
        assertEquals("删除", text(edit.getWindow().getDecorView(), R.id.del_optional));
        // Row 1 is 3226001 after the move to top, so deleting it leaves 3225003, 3228001, 3225001.
        tap(holder(rows, 1).itemView.findViewById(R.id.checkbox));
        tap(edit.findViewById(R.id.del_optional));
        List<Integer> expected = Arrays.asList(3225003, 3228001, 3225001);
        assertEquals(expected, DataManager.instance().getSelfCodes());
        // The empty icon stays hidden while any code remains.
        assertEquals(View.GONE, edit.findViewById(R.id.empty_icon).getVisibility());

        // 完成：回到行情，自选列表是新的顺序
        tap(edit.findViewById(R.id.title_left_btn));
        AppHost.backTo(main);
        // The quote tab's watch-list child fragment, found by the tag quote_self_255, must show
        // the codes in the same order as the editor left them.
        View self = QuoteSteps.child(quote, "quote_self_255").getView();
        QuoteSelfListAdapter list = (QuoteSelfListAdapter) ((RecyclerView) self.findViewById(R.id.lv_product_list)).getAdapter();
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < list.getDataCount(); i++) {
            shown.add(list.getItem(i).getInt("CodeId"));
        }
        assertEquals(expected, shown);

        // 顺序已存到终端：再次登录时终端给回的自选是同样的顺序
        final java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        Disposable self5001 = RxBus.getInstance().register("5001", Bundle.class).subscribe(b -> answered.set(true));
        // The local list is emptied first, so the next assertion can only pass if the terminal
        // sends the saved order back.
        DataManager.instance().getSelfCodes().clear();
        AppTerminal.instance().loginFun(0, 0, "", "");
        // Polls for up to 5000 ms, and the subscription is disposed afterwards so later events
        // cannot touch the flag.
        AppHost.waitFor("watch list from the terminal", 5000, answered::get);
        self5001.dispose();
        assertEquals(expected, DataManager.instance().getSelfCodes());

        // 全选删除：自选为空，行情页显示空自选和去热门的链接
        tap(quote.getView().findViewById(R.id.title_left_btn));
        edit = host.waitTop(EditOptionalActivity.class);
        // Select-all followed by delete must empty the list completely, with the empty icon shown
        // in the editor.
        tap(edit.checkbox);
        tap(edit.findViewById(R.id.del_optional));
        assertEquals(0, DataManager.instance().getSelfCodes().size());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.empty_icon).getVisibility());
        tap(edit.findViewById(R.id.title_left_btn));
        AppHost.backTo(main);
        // self is the same watch-list view fetched earlier. It must now show its empty layout, and
        // that layout's hot link switches the quote tab to the quote_hot child.
        assertEquals(View.VISIBLE, self.findViewById(R.id.empty_layout).getVisibility());
        tap(self.findViewById(R.id.hot_click));
        assertEquals(true, QuoteSteps.child(quote, "quote_hot").isVisible());
    }

    /**
     * Returns null when the position has no laid-out row, and the callers do not check for that.
     */
    private static RecyclerView.ViewHolder holder(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads each adapter item's CodeId in adapter order, so comparisons with getSelfCodes check
     * order as well as contents.
     */
    private static List<Integer> codes(OptionalListAdapter adapter) {
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            codes.add(adapter.getItem(i).getInt("CodeId"));
        }
        return codes;
    }
}
