/*
 * Checks CommonParser on the shapes the screens use: an annotated reply with nested lists, a bare
 * list with defaults, and a Gson pack-and-read round trip of an order. It also checks what comes
 * back for bad or empty input.
 */
package com.veldenor.calendar.core;

import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.module.bean.Com_Applist;
import com.veldenor.calendar.module.bean.Com_Order;
import com.veldenor.calendar.module.bean.searchresult;
import com.veldenor.calendar.tools.CommonParser;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The annotation parser (@JsonProperty/@ContentAs) and the Gson helpers. */
public class CommonParserTest extends AppTestBase {

    @Test
    public void nestedContentAsListsAreParsedAndStringsUrlDecoded() {
        // as SearchResultActivity reads the server's search reply
        String json = "{\"infolist\":[{\"id\":1001,\"typeid\":11,\"title\":\"%E9%BB%84%E5%8E%86\"},{\"id\":1002,\"title\":\"b\"}],"
                + "\"applist\":[{\"id\":101,\"name\":\"黄历查询\",\"orders\":1}]}";
        searchresult r = CommonParser.parseFromString(searchresult.class, json);
        assertEquals(2, r.infolist.size());
        // The title arrives percent-encoded and is decoded while parsing.
        assertEquals("黄历", r.infolist.get(0).title);
        assertEquals(11, r.infolist.get(0).typeid);
        assertEquals(101, r.applist.get(0).id);
        assertEquals("黄历查询", r.applist.get(0).name);
        // Text that isn't JSON yields null rather than an exception.
        assertNull(CommonParser.parseFromString(searchresult.class, "not json"));
    }

    @Test
    public void listsAndGsonRoundTrip() {
        List<Com_Applist> apps = CommonParser.parseListFromString(Com_Applist.class,
                "[{\"id\":101,\"name\":\"黄历查询\"},{\"id\":102,\"name\":\"星座运势\",\"proid\":7}]");
        assertEquals(2, apps.size());
        assertEquals("星座运势", apps.get(1).name);
        // A missing proid on the first app leaves -1; the value present on the second app gives 7.
        assertEquals(-1, apps.get(0).proid);
        assertEquals(7, apps.get(1).proid);
        assertTrue(CommonParser.parseListFromString(Com_Applist.class, "[]").isEmpty());
        // An empty array gives an empty list, but an empty string gives null, so callers must tell
        // the two apart.
        assertNull(CommonParser.parseListFromString(Com_Applist.class, ""));

        // an order with its nested app and coupons, packed and read back as the order screens pass it on
        Com_Order order = CommonParser.parseFromStringGson(Com_Order.class,
                "{\"id\":5,\"paycode\":\"CS202401150001\",\"module_app\":{\"id\":118,\"name\":\"八字精批\"},"
                        + "\"list_coupon\":[{\"id\":3,\"couponid\":2}]}");
        // Parsed, packed back to JSON and parsed again; the nested app and the coupon list must
        // survive both steps.
        Com_Order back = CommonParser.parseFromStringGson(Com_Order.class, CommonParser.packToStringGson(order));
        assertEquals("CS202401150001", back.paycode);
        assertEquals("八字精批", back.module_app.name);
        assertEquals(2, back.list_coupon.get(0).couponid);
    }
}
