package standin.http;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** When an alert is met, by kind, as its product's prices come in turn (XAUUSD: 1 point = 0.01). */
public class AlertServiceTest {

    private static List<Boolean> met(String type, String condition, String high, String low, String point, double... prices) {
        JsonObject alert = new JsonObject();
        alert.addProperty("type", type);
        alert.addProperty("conditionType", condition);
        alert.addProperty("high", high);
        alert.addProperty("low", low);
        alert.addProperty("point", point);
        alert.addProperty("pipsRatio", "0.01");
        List<Boolean> met = new ArrayList<>();
        for (double price : prices) {
            met.add(AlertService.met(alert, price));
        }
        return met;
    }

    @Test
    public void eachKindIsMetAsItsConditionSays() {
        // price reached: a rise at its high or above, a fall at its low or below
        assertEquals(Arrays.asList(false, true, true), met("1", "1", "2300.00", "0", "0", 2299.99, 2300.00, 2300.50));
        assertEquals(Arrays.asList(false, true), met("1", "-1", "0", "2200.00", "0", 2200.01, 2200.00));
        // change: 500 points down from 2300.00, its low 2295.00
        assertEquals(Arrays.asList(false, true), met("2", "-1", "0", "2295.00", "500", 2295.50, 2294.90));
        // rebound: 300 points up from the lowest once the price has gone down to 2290.00
        assertEquals(Arrays.asList(false, false, false, false, false, true),
                met("6", "1", "2290.00", "0", "300", 2300.00, 2303.50, 2289.00, 2291.50, 2288.00, 2291.50));
        // fallback: 300 points down from the highest once the price has gone up to 2310.00
        assertEquals(Arrays.asList(false, false, false, false, false, true),
                met("7", "-1", "0", "2310.00", "300", 2300.00, 2296.50, 2311.00, 2308.50, 2312.00, 2308.50));
    }
}
