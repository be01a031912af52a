/*
 * Scrapes one video site's HTML pages into JSON strings for a host app that fetches each page with
 * the SiteRequest returned by the matching *Url method and then passes the HTML to home, category,
 * detail or player. Jsoup selectors and four regular expressions pull ids, names, images, remarks
 * and page numbers out of the markup. init must run first: it loads siteConfig, which detail uses
 * to keep and order play sources and player uses to build the final play URL, and it picks the
 * userAgent that every request header carries. Each parser catches its own exceptions and returns
 * a fixed fallback string.
 */
package androidx.core.scraper;

import android.content.Context;
import android.text.TextUtils;

import androidx.base.b00;
import androidx.base.k2;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class SiteSpider extends Spider {
    /**
     * Parsed once in init and keyed by source name. Each entry holds a label that detail compares
     * with a source heading, an integer that orders sources, a URL prefix, and an integer that
     * player copies into its result.
     */
    public JSONObject siteConfig;
    /**
     * Null until init calls randomUA; headers and buildHeaderJson both read it.
     */
    public String userAgent;
    public Context context;
    /**
     * Group 2 of a match gives the page number in category.
     */
    public final Pattern pagePattern;
    /**
     * Group 1 gives the video id in the item hrefs parsed by home and category.
     */
    public final Pattern imagePattern;
    /**
     * Group 1, trimmed, gives the type id in home.
     */
    public final Pattern homePattern;
    /**
     * Has three groups, which detail joins into one episode play URL.
     */
    public final Pattern detailPattern;

    public SiteSpider() {
        b00.a(-6922032672811017304L);
        homePattern = Pattern.compile(b00.a(-6922032767300297816L));
        imagePattern = Pattern.compile(b00.a(-6922032823134872664L));
        detailPattern = Pattern.compile(b00.a(-6922032887559382104L));
        pagePattern = Pattern.compile(b00.a(-6922032994933564504L));
    }

    /**
     * Builds a new map on each call, so requests never share one map; the last put takes userAgent
     * as its value.
     */
    public final HashMap headers() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(k2.G(-6922041743781946456L, headers,
                k2.G(-6922041718012142680L, headers,
                k2.G(-6922041546213450840L, headers,
                k2.G(-6922041507558745176L, headers, b00.a(-6922041477493974104L), -6922041524738614360L),
                -6922041606342992984L), -6922041726602077272L), -6922041752371881048L), userAgent);
        headers.put(k2.G(-6922041829681292376L, headers, b00.a(-6922041799616521304L), -6922042151803839576L),
                b00.a(-6922042220523316312L));
        return headers;
    }

    /**
     * Gives player a JSON object of four fixed request headers, one of them ending in userAgent;
     * if building it throws, a fixed fallback string is returned.
     */
    public final String buildHeaderJson() {
        try {
            JSONObject object = new JSONObject();
            object.put(b00.a(-6922040884788487256L), b00.a(-6922040932033127512L) + userAgent);
            object.put(b00.a(-6922040940623062104L), b00.a(-6922040970687833176L));
            object.put(b00.a(-6922040992162669656L), b00.a(-6922041060882146392L));
            object.put(b00.a(-6922041322875151448L), b00.a(-6922041391594628184L));
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b00.a(-6922041473199006808L);
    }

    @Override
    public SiteRequest homeUrl() {
        return new SiteRequest(b00.a(-6922042478221354072L), headers());
    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // If this parse fails, siteConfig stays null; detail and player then throw on first
            // use and return their fallback strings.
            siteConfig = new JSONObject(b00.a(-6922033626293757016L));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.context = context;
        // Must come after the context assignment, because randomUA reads assets through context.
        userAgent = randomUA();
    }

    @Override
    public String home(String url, String html) {
        try {
            Document doc = Jsoup.parse(html);
            ArrayList<Element> typeElements = doc.select(b00.a(-6922042577005601880L));
            JSONArray types = new JSONArray();
            for (Element a : typeElements) {
                String classText = a.text();
                // Anchors whose text is one of six fixed labels are not turned into types.
                if(classText.equals(b00.a(-6922042658609980504L))||classText.equals(b00.a(-6922042671494882392L))||classText.equals(b00.a(-6922042684379784280L))||classText.equals(b00.a(-6922042697264686168L))||classText.equals(b00.a(-6922042710149588056L))||classText.equals(b00.a(-6922042723034489944L))){
                    continue;
                }
                Matcher idMatcher = homePattern.matcher(a.attr(b00.a(-6922042740214359128L)));
                // Anchors whose link does not match homePattern are skipped, so each type always
                // has an id.
                if (!idMatcher.find()) continue;
                String id = idMatcher.group(1).trim();
                JSONObject type = new JSONObject();
                type.put(b00.a(-6922042761689195608L), id);
                type.put(b00.a(-6922042796048933976L), classText);
                types.put(type);
            }
            JSONObject result = new JSONObject();
            result.put(b00.a(-6922042838998606936L), types);

            // Has its own try, so a failure in the video list still leaves the types in the
            // result.
            try{
                ArrayList<Element> videos = doc.select(b00.a(-6922042864768410712L));
                JSONArray videoList = new JSONArray();
                for (int i = 0; i < videos.size(); i++) {
                    Element v = videos.get(i);
                    // If an item lacks any of the four sub-elements, selectFirst gives null, the
                    // loop throws, and the video list key is left out completely.
                    String name = v.selectFirst(b00.a(-6922043131056383064L)).text();
                    String pic = v.selectFirst(b00.a(-6922043161121154136L)).attr(b00.a(-6922043251315467352L));
                    String note = v.selectFirst(b00.a(-6922043311445009496L)).text();
                    String href = v.selectFirst(b00.a(-6922043371574551640L)).attr(b00.a(-6922043461768864856L));
                    Matcher idMatcher = imagePattern.matcher(href);
                    if (idMatcher.find()) {
                        String id = idMatcher.group(1);
                        JSONObject video = new JSONObject();
                        video.put(b00.a(-6922043483243701336L), id);
                        video.put(b00.a(-6922043513308472408L), name);
                        video.put(b00.a(-6922043551963178072L), pic);
                        video.put(b00.a(-6922043586322916440L), note);
                        videoList.put(video);
                    }
                }
                result.put(b00.a(-6922043637862523992L), videoList);
            }catch (Exception e ){
                e.printStackTrace();
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b00.a(-6922043659337360472L);
    }

    @Override
    public String category(String tid, String html) {
        try {
            Document doc = Jsoup.parse(html);
            int page = -1;
            int pageCount = 0;
            ArrayList<Element> aElements = doc.select(b00.a(-6922043801071281240L));
            Element nextPageAElement = null;
            for(int i = 0; i < aElements.size(); i++) {
                Element a = aElements.get(i);
                String aStr = a.text();
                // Only the first anchor that has the marker class sets page; it stays -1 if there
                // is no such anchor before the loop stops.
                if (page == -1 && a.hasClass(b00.a(-6922043869790757976L))) {
                    String strPage = a.attr(b00.a(-6922043908445463640L));
                    Matcher pageMatcher = pagePattern.matcher(strPage);
                    // An anchor with the class but an unmatched link gives page 0.
                    if (pageMatcher.find()) page = Integer.parseInt(pageMatcher.group(2));
                    else page = 0;
                }
                // The loop ends at the anchor with this label, so anchors after it are never
                // checked for the current page.
                if(aStr.equals(b00.a(-6922043929920300120L))) {
                    nextPageAElement = a;
                    break;
                }
            }
            if(nextPageAElement != null) {
                String strPage = nextPageAElement.attr(b00.a(-6922043942805202008L));
                Matcher pageMatcher = pagePattern.matcher(strPage);
                // pageCount stays 0 when there is no labelled anchor or its link does not match.
                if (pageMatcher.find()) pageCount = Integer.parseInt(pageMatcher.group(2));
            }
            JSONArray videoList = new JSONArray();
            ArrayList<Element> pElements = doc.select(b00.a(-6922043964280038488L));
            for (int i = 0; i < pElements.size(); i++) {
                Element p = pElements.get(i);
                String strName = p.selectFirst(b00.a(-6922044140373697624L)).text();
                String strImg = p.selectFirst(b00.a(-6922044170438468696L)).attr(b00.a(-6922044260632781912L));
                String strRemarks = p.selectFirst(b00.a(-6922044320762324056L)).text();
                String strHref = p.selectFirst(b00.a(-6922044380891866200L)).attr(b00.a(-6922044471086179416L));
                Matcher idMatcher = imagePattern.matcher(strHref);
                if (idMatcher.find()) {
                    String strId = idMatcher.group(1);
                    JSONObject video = new JSONObject();
                    video.put(b00.a(-6922044492561015896L), strId);
                    video.put(b00.a(-6922044522625786968L), strName);
                    video.put(b00.a(-6922044561280492632L), strImg);
                    video.put(b00.a(-6922044595640231000L), strRemarks);
                    videoList.put(video);
                }
            }
            JSONObject result = new JSONObject();
            result.put(b00.a(-6922044647179838552L), page);
            result.put(b00.a(-6922044668654675032L), pageCount);
            result.put(b00.a(-6922044711604347992L), 48);
            // For example, pageCount 5 gives 5 × 48 = 240; a pageCount of 0 or 1 reports only the
            // number of items parsed on this page.
            int resultTotal = pageCount <=1 ? videoList.length() : pageCount * 48;
            result.put(b00.a(-6922044737374151768L), resultTotal);
            result.put(b00.a(-6922044763143955544L), videoList);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b00.a(-6922044784618792024L);
    }

    @Override
    public SiteRequest categoryUrl(String tid, String pg, LinkedHashMap<String, String> extend) {
        StringBuilder sb = new StringBuilder(b00.a(-6922043663632327768L));
        sb.append(tid);
        sb.append(b00.a(-6922043783891412056L));
        sb.append(pg);
        sb.append(b00.a(-6922043792481346648L));
        return new SiteRequest(sb.toString(), headers());
    }

    @Override
    public String detail(String str, String html) {
        try {
            Document doc = Jsoup.parse(html);
            JSONObject result = new JSONObject();
             JSONObject video = new JSONObject();
             String strId = doc.selectFirst(b00.a(-6922044926352712792L)).attr(b00.a(-6922044986482254936L));
             String strImg = doc.selectFirst(b00.a(-6922045020841993304L)).attr(b00.a(-6922045132511143000L));
             String strName = doc.selectFirst(b00.a(-6922045192640685144L)).text();
             Element contentElement = doc.selectFirst(b00.a(-6922045338669573208L));
             // The attribute holds markup, so it is parsed again and only its text is kept.
             String content = Jsoup.parse(contentElement.attr(b00.a(-6922045437453821016L))).text();
             // These defaults remain whenever no span with the matching label is found.
             String director = b00.a(-6922045471813559384L);
             String area = b00.a(-6922045476108526680L);
             String year = b00.a(-6922045480403493976L);
             String remarks = b00.a(-6922045484698461272L);
             String actor = b00.a(-6922045488993428568L);
             String type = b00.a(-6922045493288395864L);
             ArrayList<Element> spanEles = doc.select(b00.a(-6922045497583363160L));
             for(int i = 0; i < spanEles.size();i++){
                 Element span = spanEles.get(i);
                 String spanLabel = span.text();
                 // Each value is taken from the element right after the labelled span; if there is
                 // no such sibling, the null leads to an exception and the whole detail falls
                 // back.
                 if(spanLabel.equals(b00.a(-6922045673677022296L))){
                     director = span.nextElementSibling().text();
                 }else if (spanLabel.equals(b00.a(-6922045690856891480L))){
                     year = span.nextElementSibling().text();
                 }else if(spanLabel.equals(b00.a(-6922045708036760664L))){
                     area = span.nextElementSibling().text();
                 }else if(spanLabel.equals(b00.a(-6922045725216629848L))){
                     remarks = span.nextElementSibling().text();
                 }else if(spanLabel.equals(b00.a(-6922045742396499032L))){
                     // actor
                     List<String> actorList = new ArrayList<>();
                     // Names are collected from all matching elements under the span's parent and
                     // joined with a fixed separator.
                     ArrayList<Element> actorEles = span.parent().select(b00.a(-6922045759576368216L));
                     for (int j = 0; j < actorEles.size(); j++){
                         Element actorAEle = actorEles.get(j);
                         actorList.add(actorAEle.text());
                     }
                     actor = TextUtils.join(b00.a(-6922045768166302808L),actorList);
                 }else if(spanLabel.equals(b00.a(-6922045776756237400L))){
                     List<String> typeList = new ArrayList<>();
                     ArrayList<Element> actorEles = span.parent().select(b00.a(-6922045793936106584L));
                     for (int j = 0; j < actorEles.size(); j++){
                         Element actorAEle = actorEles.get(j);
                         typeList.add(actorAEle.text());
                     }
                     type = TextUtils.join(b00.a(-6922045802526041176L),typeList);
                 }
             }

            video.put(b00.a(-6922045811115975768L), strId);
            video.put(b00.a(-6922045841180746840L), strName);
            video.put(b00.a(-6922045879835452504L), strImg);
            video.put(b00.a(-6922045914195190872L), director);
            video.put(b00.a(-6922045957144863832L), year);
            video.put(b00.a(-6922045995799569496L), area);
            video.put(b00.a(-6922046034454275160L), remarks);
            video.put(b00.a(-6922046085993882712L),type);
            video.put(b00.a(-6922046128943555672L),actor);
            video.put(b00.a(-6922046184778130520L), content);

            // 播放列表
            TreeMap<String, String> vodPlayVal=new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    int leftVod = 99;
                    int rightVod = 99;
                    try{
                        leftVod = siteConfig.getJSONObject(o1).getInt(b00.a(-6922032629861344344L));
                        rightVod = siteConfig.getJSONObject(o2).getInt(b00.a(-6922032651336180824L));
                        if(leftVod == rightVod){
                            return o1.compareTo(o2);
                        }
                        return (leftVod - rightVod) > 0 ? 1 : -1;
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Used when a key has no object in siteConfig or its entry lacks the integer.
                    return o1.compareTo(o2);
                }
            });
            ArrayList<Element> vodFrom = doc.select(b00.a(-6922046236317738072L));
            for(int i =0; i < vodFrom.size();i++){
                Element h3 = vodFrom.get(i);
                String vFrom = h3.text();
                // This attribute links the heading to its episode anchors in the selector built
                // below.
                String sid = h3.attr(b00.a(-6922046317922116696L));
                // 检测是否支持
                boolean isExist = false;
                // Replaces the displayed heading with the siteConfig key whose label equals it;
                // headings with no matching label are dropped.
                Iterator<String> iterator = siteConfig.keys();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    JSONObject site = siteConfig.getJSONObject(key);
                    String seat = site.getString(b00.a(-6922046339396953176L));
                    if (seat.equals(vFrom)){
                        vFrom = key;
                        isExist = true;
                        break;
                    }
                }
                if(!isExist){
                    continue;
                }
                String intentVod = b00.a(-6922046360871789656L);
                // The selector is assembled around sid, so only this source's episode anchors are
                // selected.
                ArrayList<Element> vodLinkArr = doc.select(b00.a(-6922046365166756952L)+sid+b00.a(-6922046382346626136L));
                ArrayList<String> playList = new ArrayList<>();
                for(int j = 0; j < vodLinkArr.size(); j++){
                    Element vodLinkAEle = vodLinkArr.get(j);
                    Matcher episodeMatcher = detailPattern.matcher(vodLinkAEle.attr(b00.a(-6922046429591266392L)));
                     if(episodeMatcher.find()){
                         // Rebuilds the episode URL from the three captured groups with fixed
                         // separators between them.
                         String playUlr = episodeMatcher.group(1)+b00.a(-6922046451066102872L)+episodeMatcher.group(2)+b00.a(-6922046459656037464L)+episodeMatcher.group(3);
                         // Each entry is the episode's text, a fixed separator, then its URL.
                         playList.add(vodLinkAEle.text()+b00.a(-6922046468245972056L)+playUlr);
                     }
                }
                if (playList.size() > 0) {
                    intentVod = TextUtils.join(b00.a(-6922046476835906648L), playList);
                }
                if(intentVod.length() != 0){
                    // A second heading that maps to the same key overwrites the earlier list.
                    vodPlayVal.put(vFrom,intentVod);
                }
             }
            // keySet and values come out in the same comparator order, so the nth source in
            // vod_from matches the nth episode list in vod_vurl.
            String vod_from = TextUtils.join(b00.a(-6922046485425841240L),vodPlayVal.keySet());
            String vod_vurl = TextUtils.join(b00.a(-6922046502605710424L),vodPlayVal.values());
            video.put(b00.a(-6922046519785579608L),vod_from);
            video.put(b00.a(-6922046579915121752L),vod_vurl);
            JSONArray videList = new JSONArray();
            videList.put(video);
            result.put(b00.a(-6922046635749696600L), videList);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b00.a(-6922046657224533080L);
    }

    @Override
    public SiteRequest detailUrl(List<String> ids) {
        StringBuilder sb = new StringBuilder(b00.a(-6922044788913759320L));
        sb.append(ids.get(0));
        sb.append(b00.a(-6922044917762778200L));
        return new SiteRequest(sb.toString(), headers());
    }

    @Override
    public String player(String flag, String str) {
        try {
            Document doc = Jsoup.parse(str);
            ArrayList<Element> aElements = doc.select(b00.a(-6922046790368519256L));
            JSONObject result = new JSONObject();
            for (int i = 0; i < aElements.size(); i++) {
                String ele = aElements.get(i).html().trim();
                if (!ele.startsWith(b00.a(-6922046820433290328L))) continue;
                // Takes text from the first '{' to the last '}'; if there is no brace, substring
                // throws and the fallback is returned.
                String playJsonStr = ele.substring(ele.indexOf('{'), ele.lastIndexOf('}') + 1);
                JSONObject json = new JSONObject(playJsonStr);
                String from = json.getString(b00.a(-6922046871972897880L));

                // For an unknown source the loop still stops, and an empty JSON object is
                // returned.
                if(siteConfig.has(from)){
                    JSONObject site = siteConfig.getJSONObject(json.getString(b00.a(-6922046893447734360L)));
                    String playUrl = site.getString(b00.a(-6922046914922570840L));
                    playUrl += json.getString(b00.a(-6922046949282309208L));
                    result.put(b00.a(-6922046966462178392L), site.getInt(b00.a(-6922046992231982168L)));
                    result.put(b00.a(-6922047026591720536L), playUrl);
                    // Request headers are added only to URLs that contain a fixed marker.
                    if(playUrl.contains(b00.a(-6922047043771589720L))){
                        result.put(b00.a(-6922047086721262680L), buildHeaderJson());
                    }
                }
                break;
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b00.a(-6922047116786033752L);
    }

    /**
     * 获取播放器地址
     */
    @Override
    public SiteRequest playerUrl(String flag, String id) {
        // The id is placed between a fixed prefix and suffix.
        StringBuilder sb = new StringBuilder(b00.a(-6922046661519500376L));
        sb.append(id);
        sb.append(b00.a(-6922046781778584664L));
        return new SiteRequest(sb.toString(), headers());
    }

    // 从资源文件中随机读取一个 UA
    public String randomUA() {
        // The asset begins with an int count N, then N int offsets, then the strings, which
        // readUTF reads.
        try (InputStream inputStream = context.getAssets().open(b00.a(-6922033076537943128L));
             DataInputStream dataInputStream = new DataInputStream(inputStream)) {
            int userAgentLength = dataInputStream.readInt();
            // Throws IllegalArgumentException, which is not caught here, when N is zero or
            // negative.
            int randomIndex = new Random().nextInt(userAgentLength);
            // Each int is 4 bytes. With N = 3 and index 1, this skips 4 bytes and reads the second
            // offset.
            dataInputStream.skipBytes(randomIndex * Integer.SIZE/Byte.SIZE);
            int offset = dataInputStream.readInt();
            // Continuing the example, this skips the one remaining offset (4 bytes) plus offset
            // bytes into the string data, so the position lands on the chosen string.
            dataInputStream.skipBytes((userAgentLength - randomIndex -1) * Integer.SIZE/Byte.SIZE + offset);
            return dataInputStream.readUTF();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        // Returned when the asset cannot be opened or read.
        return b00.a(-6922033102307746904L);
    }
}
