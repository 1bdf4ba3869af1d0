package gw.com.android.terminal;

import android.support.design.widget.TabLayout;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        final HashSet<Integer> self = new HashSet<>(DataManager.instance().getSelfCodes());
        AppHost.waitFor("the watch list's subscription", 5000, () -> !subscribed().isEmpty() && self.containsAll(subscribed()));
        ticks.clear();
        AppHost.waitFor("watch list ticks", 5000, () -> ticks.size() >= 3);
        for (DataItemDetail tick : new ArrayList<>(ticks)) {
            assertTrue(self.contains(tick.getInt("CodeId")));
            assertSame(DataManager.instance().getTickModel(tick.getInt("CodeId")), tick);
        }

        // 换到指数页：订阅换成该区产品，新订阅的产品先推一口，之后只有它们的报价
        TabLayout tabs = quote.getView().findViewById(R.id.tabs);
        tabs.getTabAt(3).select();
        AppHost.idle(600);
        AppHost.waitFor("index ticks", 5000, () -> zones(ticks).contains(5));
        ticks.clear();
        AppHost.waitFor("more index ticks", 5000, () -> ticks.size() >= 3);
        assertEquals(new HashSet<>(Arrays.asList(5)), zones(ticks));
        feed.dispose();
    }

    /** The products the terminal replacement sends ticks of: its worker thread takes a subscription after the app sends it. */
    private static Set<Integer> subscribed() {
        Object terminal = ReflectionHelpers.getField(AppTerminal.instance(), "mTerminal");
        synchronized (terminal) {
            return new HashSet<>(ReflectionHelpers.<Set<Integer>>getField(terminal, "mSubscribed"));
        }
    }

    private static HashSet<Integer> zones(List<DataItemDetail> ticks) {
        HashSet<Integer> zones = new HashSet<>();
        for (DataItemDetail tick : new ArrayList<>(ticks)) {
            zones.add(tick.getInt("Zone"));
        }
        return zones;
    }
}
