/*
 * Pins down the URL and hashing rules. setUrl rewrites mbid and adds archive params for the
 * logged-in member, addParam and getParam match parameters by whole name, and getMd5 gives
 * lowercase hex digests.
 */
package com.veldenor.calendar.core;

import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_Member_Archives;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;

import org.junit.Test;

import java.net.URLDecoder;

import static com.veldenor.calendar.utils.CommonUtils.addParam;
import static com.veldenor.calendar.utils.CommonUtils.getParam;
import static org.junit.Assert.assertEquals;

/** Rules the core rests on: page URLs with member/archive params, URL params, request signatures. */
public class CoreRulesTest extends AppTestBase {

    @Test
    public void setUrlAddsTheMemberAndArchiveAndDropsAnOldArchive() throws Exception {
        Config.LoginUser.id = 1001;
        Com_Member_Archives da = new Com_Member_Archives();
        da.id = 1;
        da.xing = "张";
        da.name = "三";
        da.birthday = "1990-05-12";
        da.area_prov_name = "广东省";
        da.area_city_name = "广州市";
        da.area_county_name = "天河区";
        String url = Config.setUrl("http://h/app/hl/index.asp?keyid=5&mbid=-1", da, null);
        // mbid=-1 in the input is replaced by the member's 1001 rather than added a second time.
        assertEquals("1001", getParam(url, "mbid"));
        assertEquals("5", getParam(url, "keyid"));
        assertEquals("1", getParam(url, "da_id"));
        assertEquals("张", URLDecoder.decode(getParam(url, "da_xing"), "UTF-8"));
        // da_area joins province, city and county with no separator, URL-encoded.
        assertEquals("广东省广州市天河区", URLDecoder.decode(getParam(url, "da_area"), "UTF-8"));

        Config.LoginUser.id = -1;
        String loggedOut = Config.setUrl(url, null, null);
        // Run on the rewritten URL while logged out, setUrl returns mbid to -1 and removes the da_
        // params, giving back the input URL.
        assertEquals("http://h/app/hl/index.asp?keyid=5&mbid=-1", loggedOut);
        fragmentmain noparam = new fragmentmain();
        noparam.noparam = 1;
        // noparam set to 1 leaves the URL as it is, with or without an archive.
        assertEquals("http://h/p", Config.setUrl("http://h/p", da, noparam));
    }

    @Test
    public void urlParamsAreMatchedByWholeName() {
        assertEquals("http://h/p?a=1", addParam("http://h/p", "a", "1"));
        // ab is not taken for b, so b is appended.
        assertEquals("http://h/p?ab=1&b=2", addParam("http://h/p?ab=1", "b", "2"));
        assertEquals("http://h/p?a=3&b=2", addParam("http://h/p?a=1&b=2", "a", "3"));
        // The fragment after # is not read, and a missing name gives an empty string, not null.
        assertEquals("2", getParam("http://h/p?ab=1&b=2#b=9", "b"));
        assertEquals("", getParam("http://h/p?ab=1", "b"));
    }

    @Test
    public void md5IsLowerCaseHexOfUtf8KeepingLeadingZeros() {
        // The digests are compared as whole 32-character strings, so a byte below 0x10 must still
        // give two digits.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5ArithmeticUtils.getMd5(""));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5ArithmeticUtils.getMd5("中文"));
    }
}
