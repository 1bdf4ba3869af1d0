package gw.com.android.utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.com.library.model.DataItemResult;

import static org.junit.Assert.assertEquals;

/** The terminal's JSON replies parsed into DataItemResult/DataItemDetail, as the news and bulletin lists use them. */
@RunWith(RobolectricTestRunner.class)
public class NewsJsonTest {

    /** A news page: the numbered entries in the terminal's order ("10" after "9"), not its paging fields; ids read back as ints. */
    @Test
    public void newsPageInOrderWithoutPagingFields() throws Exception {
        JSONObject reply = new JSONObject().put("type", "即时新闻").put("pages", new JSONObject().put("total", 1));
        for (int i = 0; i < 11; i++) {
            reply.put("" + i, new JSONObject().put("id", 1010 - i).put("title", "t" + i).put("ctime", "2024-05-0" + (i % 9 + 1)));
        }
        DataItemResult list = AppJsonUtil.getNewsList(reply.toString());
        assertEquals(11, list.getDataCount());
        assertEquals(1010, list.getItem(0).getInt("id"));
        assertEquals("t2", list.getItem(2).getString("title"));
        assertEquals(1000, list.getItem(10).getInt("id"));
        assertEquals("2024-05-02", list.getItem(10).getString("ctime"));
        assertEquals(0, AppJsonUtil.getNewsList("{\"type\":\"专业分析\",\"pages\":{\"total\":0}}").getDataCount());
        assertEquals(0, AppJsonUtil.getNewsList("").getDataCount());
        assertEquals(0, AppJsonUtil.getNewsList("[{\"id\":1}]").getDataCount());
    }

    /** A bulletin page: the data array in order, ids as ints, subcolumn as text, a null description empty (the row then shows the content). */
    @Test
    public void bulletinPage() {
        DataItemResult list = AppJsonUtil.getMessageList("{\"type\":\"0\",\"data\":[{\"dataid\":306,\"subcolumn\":\"1\",\"title\":\"端午节\","
                + "\"description\":null,\"content\":\"<p>c</p>\",\"createtime\":\"2024-06-07 10:00:00\"},{\"dataid\":\"305\",\"subcolumn\":0}]}");
        assertEquals(2, list.getDataCount());
        assertEquals(306, list.getItem(0).getInt("dataid"));
        assertEquals("1", list.getItem(0).getString("subcolumn"));
        assertEquals("", list.getItem(0).getString("description"));
        assertEquals("2024-06-07", list.getItem(0).getString("createtime").substring(0, 10));
        assertEquals(305, list.getItem(1).getInt("dataid"));
        assertEquals("0", list.getItem(1).getString("subcolumn"));
        assertEquals(0, AppJsonUtil.getMessageList("{\"type\":\"0\"}").getDataCount());
        assertEquals(0, AppJsonUtil.getMessageList("{\"type\":\"0\",\"data\":[]}").getDataCount());
        assertEquals(0, AppJsonUtil.getMessageList("not json").getDataCount());
    }
}
