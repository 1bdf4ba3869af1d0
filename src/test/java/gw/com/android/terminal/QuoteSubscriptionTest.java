/*
 * Checks that the quote screen's subscription decides which ticks reach the app's "5006" bus
 * event. The bus listener is registered before the quote tab opens, and terminalCaughtUp drains
 * the terminal's worker before any counting starts. Received ticks are then compared with
 * DataManager's self codes and, after switching to the tab at index 3, with a single Zone value.
 * Ticks are kept in a synchronized list because the worker adds to it while the test reads, so
 * every check copies the list first.
 */
package gw.com.android.terminal;

import android.support.design.widget.TabLayout;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.ui.quote2.NewQuoteFragment;
import gw.com.android.ui.quote2.QuoteSteps;
import io.reactivex.disposables.Disposable;
import www.com.library.model.DataItemDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The quote subscription: the shown list subscribes its products (AppTerminal.sendQuoteSubscribe),
 * the terminal replacement pushes ticks for those only, GTSDataListener updates DataManager's tick
 * and posts it as "5006".
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteSubscriptionTest {

    @Test
    public void shownListGetsTicksOfItsProductsOnly() {
        AppHost host = QuoteSteps.freshStart();
        final List<DataItemDetail> ticks = Collections.synchronizedList(new ArrayList<DataItemDetail>());
        Disposable feed = RxBus.getInstance().register("5006", DataItemDetail.class).subscribe(ticks::add);
        NewQuoteFragment quote = QuoteSteps.openQuoteTab(host);

        // 自选页：只收到自选产品的报价；事件里就是 DataManager 中该产品的报价对象
        terminalCaughtUp();
        // Cleared only after the worker has caught up, so ticks pushed under the subscription from
        // launch are not counted.
        ticks.clear();
        AppHost.waitFor("watch list ticks", 5000, () -> ticks.size() >= 3);
        HashSet<Integer> self = new HashSet<>(DataManager.instance().getSelfCodes());
        for (DataItemDetail tick : new ArrayList<>(ticks)) {
            assertTrue(self.contains(tick.getInt("CodeId")));
            // assertSame requires that the event carries DataManager's own tick object for that
            // code.
            assertSame(DataManager.instance().getTickModel(tick.getInt("CodeId")), tick);
        }

        // 换到指数页：订阅换成该区产品，新订阅的产品先推一口，之后只有它们的报价
        TabLayout tabs = quote.getView().findViewById(R.id.tabs);
        tabs.getTabAt(3).select();
        // Lets the tab switch run so the new subscription is sent. The test then first waits for
        // any Zone 5 tick, clears the list, and requires every later tick to be from Zone 5 alone.
        AppHost.idle(600);
        AppHost.waitFor("index ticks", 5000, () -> zones(ticks).contains(5));
        ticks.clear();
        AppHost.waitFor("more index ticks", 5000, () -> ticks.size() >= 3);
        assertEquals(new HashSet<>(Arrays.asList(5)), zones(ticks));
        feed.dispose();
    }

    /**
     * Waits until the terminal replacement's worker has run what it held, the subscriptions the app
     * sent among them (it takes them on that thread, in order), and the ticks sent before them.
     */
    private static void terminalCaughtUp() {
        // Reads the private mTerminal by reflection and posts a Runnable on it. Because the worker
        // runs posted work in order, the flag turning true means everything queued before it has
        // run.
        Object terminal = ReflectionHelpers.getField(AppTerminal.instance(), "mTerminal");
        final AtomicBoolean ran = new AtomicBoolean();
        ReflectionHelpers.callInstanceMethod(terminal, "post", ClassParameter.from(Runnable.class, (Runnable) () -> ran.set(true)));
        AppHost.waitFor("the terminal's earlier work", 5000, ran::get);
    }

    /**
     * Collects the distinct Zone values seen, iterating over a copy because ticks may still be
     * appended meanwhile.
     */
    private static HashSet<Integer> zones(List<DataItemDetail> ticks) {
        HashSet<Integer> zones = new HashSet<>();
        for (DataItemDetail tick : new ArrayList<>(ticks)) {
            zones.add(tick.getInt("Zone"));
        }
        return zones;
    }
}
