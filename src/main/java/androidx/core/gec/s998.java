/*
 * Turns the site's responses into result JSON strings for the Spider framework. Each *Url method
 * builds a SiteRequest carrying a new header map from buildHeaders, and the matching parser (home,
 * homeVideo, category, detail, player, search) gets that request's url and body back. The four
 * JSON parsers first pass the body through resolveRedirect, which may fetch once more before
 * parsing; player and search read HTML with Jsoup instead. detail records episode data in the
 * shared episodes map, and player reads siteConfig, which init must have loaded first. Every
 * parser catches any Exception, prints it and returns a fixed fallback string instead of a partial
 * result.
 */
package androidx.core.gec;

import android.content.Context;
import android.text.TextUtils;

import androidx.base.b00;
import androidx.base.k2;
import androidx.core.scraper.SiteRequest;
import androidx.core.scraper.Spider;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 站点解析：将站点返回的 JSON 和 HTML 转换为结果 JSON
 */
public class s998 extends Spider {

    /**
     * Loaded from a fixed JSON string in init; it stays null if init never ran or the parse
     * failed, and then player throws on its first use inside its try block and returns its
     * fallback.
     */
    public JSONObject siteConfig;
    /**
     * Filled by detail and keyed by episode id. A repeated id replaces the earlier entry, and this
     * class never removes entries, so the map grows across detail calls on the same instance.
     */
    public HashMap<String, JSONObject> episodes;
    /**
     * Used only by resolveRedirect, which treats capture group 1 of the first match as the path to
     * follow.
     */
    public final Pattern redirectPattern;
    /**
     * Used by search, where capture group 1 of the first match in an item's link attribute becomes
     * the video id.
     */
    public final Pattern linkPattern;

    /**
     * Compiles the patterns once per instance so every parse reuses them; a new Matcher is made on
     * each call.
     */
    public s998() {
        b00.a(-6922119903596799064L);
        Pattern.compile(b00.a(-6922120045330719832L));
        linkPattern = Pattern.compile(b00.a(-6922120131230065752L));
        Pattern.compile(b00.a(-6922120225719346264L));
        Pattern.compile(b00.a(-6922120363158299736L));
        redirectPattern = Pattern.compile(b00.a(-6922120474827449432L));
        episodes = new HashMap<>();
    }

    /**
     * super.init runs first so the base class is set up before the config load. A JSONException is
     * only printed, which leaves siteConfig as it was.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        try {
            this.siteConfig = new JSONObject(b00.a(-6922120526367056984L));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies two string fields from each entry of one top-level array into new objects. getString
     * throws on a missing field, so one bad entry sends the whole call to the fallback rather than
     * returning a shorter list.
     */
    @Override
    public String home(String url, String body) {
        try {
            // Following a matched redirect first means the JSON parse below sees the followed
            // page's body instead of the redirect response.
            body = resolveRedirect(body, url);
            JSONObject theData = new JSONObject(body);
            //提取数据数据列表到 vodlist 数组
            JSONArray vodlist = new JSONArray();
            JSONArray vodlines = theData.getJSONArray(b00.a(-6922138672603882584L));
            for (int i = 0; i < vodlines.length(); i++) {
                JSONObject item = vodlines.getJSONObject(i);
                JSONObject vodItem = new JSONObject();
                vodItem.put(b00.a(-6922138694078719064L), item.getString(b00.a(-6922138728438457432L)));
                vodItem.put(b00.a(-6922138762798195800L), item.getString(b00.a(-6922138805747868760L)));
                vodlist.put(vodItem);
            }

            //将需要的数据放入data返回
            JSONObject result = new JSONObject();
            result.put(b00.a(-6922138848697541720L), vodlist);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b00.a(-6922138874467345496L);
    }

    @Override
    public SiteRequest homeUrl() {
        // The URL is fixed; only the headers are built fresh on each call.
        return new SiteRequest(b00.a(-6922138483625321560L), buildHeaders());
    }

    /**
     * Flattens a two-level structure: the outer loop walks the lines and the inner loop walks each
     * line's video array. With two lines holding 3 and 2 videos, the result holds 5 items, the
     * first line's videos first and in their original order.
     */
    @Override
    public String homeVideo(String url, String body) {
        try {
            body = resolveRedirect(body, url);
            JSONObject theData = new JSONObject(body);
            //提取视频数据列表到 vodlist 数组
            JSONArray vodlist = new JSONArray();
            JSONArray videolines = theData.getJSONArray(b00.a(-6922139102100612184L));
            for (int i = 0; i < videolines.length(); i++) {
                JSONArray videos = videolines.getJSONObject(i).getJSONArray(b00.a(-6922139123575448664L));
                for (int j = 0; j < videos.length(); j++) {
                    JSONObject vodItem = videos.getJSONObject(j);
                    String id = vodItem.getString(b00.a(-6922139149345252440L));
                    String name = vodItem.getString(b00.a(-6922139179410023512L));
                    String cover = vodItem.getString(b00.a(-6922139218064729176L));
                    String mark = vodItem.getString(b00.a(-6922139252424467544L));
                    JSONObject video = new JSONObject();
                    video.put(b00.a(-6922139303964075096L), id);
                    video.put(b00.a(-6922139334028846168L), name);
                    video.put(b00.a(-6922139372683551832L), cover);
                    video.put(b00.a(-6922139407043290200L), mark);
                    vodlist.put(video);
                }
            }
            //将需要的数据放入data返回
            JSONObject result = new JSONObject();
            result.put(b00.a(-6922139458582897752L), vodlist);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b00.a(-6922139480057734232L);
    }

    @Override
    public SiteRequest homeVideoUrl() {
        return new SiteRequest(b00.a(-6922138878762312792L), buildHeaders());
    }

    /**
     * Builds the same four-field video items as homeVideo from one flat array. It also copies four
     * integers from the top level into the result.
     */
    @Override
    public String category(String url, String body) {
        try {
            body = resolveRedirect(body, url);
            JSONObject theData = new JSONObject(body);
            //提取视频数据列表到 vodlist 数组
            JSONArray vodlist = new JSONArray();
            JSONArray videos = theData.getJSONArray(b00.a(-6922139836540019800L));
            for (int i = 0; i < videos.length(); i++) {
                JSONObject vodItem = videos.getJSONObject(i);
                String id = vodItem.getString(b00.a(-6922139858014856280L));
                String name = vodItem.getString(b00.a(-6922139888079627352L));
                String cover = vodItem.getString(b00.a(-6922139926734333016L));
                String mark = vodItem.getString(b00.a(-6922139961094071384L));
                JSONObject video = new JSONObject();
                video.put(b00.a(-6922140012633678936L), id);
                video.put(b00.a(-6922140042698450008L), name);
                video.put(b00.a(-6922140081353155672L), cover);
                video.put(b00.a(-6922140115712894040L), mark);
                vodlist.put(video);
            }
            //将需要的数据放入data返回
            JSONObject result = new JSONObject();
            // getInt throws if a field is missing or can't be read as an int, so a page lacking
            // any of these four values returns the fallback even when the list parsed.
            result.put(b00.a(-6922140167252501592L), theData.getInt(b00.a(-6922140188727338072L)));
            result.put(b00.a(-6922140210202174552L), theData.getInt(b00.a(-6922140253151847512L)));
            result.put(b00.a(-6922140296101520472L), theData.getInt(b00.a(-6922140321871324248L)));
            result.put(b00.a(-6922140347641128024L), theData.getInt(b00.a(-6922140373410931800L)));
            result.put(b00.a(-6922140399180735576L), vodlist);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b00.a(-6922140420655572056L);
    }

    @Override
    public SiteRequest categoryUrl(String tid, String page, LinkedHashMap<String, String> extend) {
        // page and tid are joined in as given, without encoding, so they must already be URL-safe.
        // For page "2" and tid "5", the URL is the prefix, "2", the middle part, "5" and the
        // suffix.
        String url = b00.a(-6922139484352701528L) + page + b00.a(-6922139669036295256L) + tid + b00.a(-6922139694806099032L);
        return new SiteRequest(url, buildHeaders());
    }

    /**
     * Reads one video object, copies ten of its string fields, then walks its episode array. From
     * that array it builds two joined strings and fills the episodes map as a side effect. The
     * result always holds exactly one video on success.
     */
    @Override
    public String detail(String url, String body) {
        try {
            body = resolveRedirect(body, url);
            JSONObject theData = new JSONObject(body);
            //提取视频数据列表到 vodlist 数组
            JSONArray vodlist = new JSONArray();
            JSONObject rawVideo = theData.getJSONObject(b00.a(-6922140674058642520L));
            //视频对象
            JSONObject video = new JSONObject();
            video.put(b00.a(-6922140725598250072L), rawVideo.getString(b00.a(-6922140695533479000L)));
            video.put(b00.a(-6922140755663021144L), rawVideo.getString(b00.a(-6922140794317726808L)));
            video.put(b00.a(-6922140832972432472L), rawVideo.getString(b00.a(-6922140867332170840L)));
            video.put(b00.a(-6922140901691909208L), rawVideo.getString(b00.a(-6922140944641582168L)));
            video.put(b00.a(-6922140987591255128L), rawVideo.getString(b00.a(-6922141026245960792L)));
            video.put(b00.a(-6922141064900666456L), rawVideo.getString(b00.a(-6922141103555372120L)));
            video.put(b00.a(-6922141142210077784L), rawVideo.getString(b00.a(-6922141193749685336L)));
            video.put(b00.a(-6922141245289292888L), rawVideo.getString(b00.a(-6922141288238965848L)));
            video.put(b00.a(-6922141331188638808L), rawVideo.getString(b00.a(-6922141387023213656L)));
            video.put(b00.a(-6922141442857788504L), rawVideo.getString(b00.a(-6922141494397396056L)));
            JSONArray htmlEpisodes = rawVideo.getJSONArray(b00.a(-6922141545937003608L));
            // The two lists are filled in the same loop step, so the i-th name always belongs to
            // the i-th id after joining.
            ArrayList<String> episodeIds = new ArrayList<>();
            ArrayList<String> episodeNames = new ArrayList<>();
            for (int i = 0; i < htmlEpisodes.length(); i++) {
                JSONObject item = htmlEpisodes.getJSONObject(i);
                String id = item.getString(b00.a(-6922141631836349528L));
                String name = item.getString(b00.a(-6922141653311186008L));
                episodeIds.add(id);
                episodeNames.add(name);
                //按剧集id记录剧集数据
                JSONObject episode = new JSONObject();
                episode.put(b00.a(-6922141670491055192L), item.getString(b00.a(-6922141713440728152L)));
                episode.put(b00.a(-6922141756390401112L), item.getString(b00.a(-6922141803635041368L)));
                episode.put(b00.a(-6922141850879681624L), item.getString(b00.a(-6922141885239419992L)));
                // A later episode with the same id, here or in another detail call, overwrites
                // this entry.
                episodes.put(id, episode);
            }
            // TextUtils.join puts the separator only between items. Ids [a, b] give "a", the
            // separator, then "b"; an empty episode array gives an empty string.
            video.put(b00.a(-6922141953958896728L), TextUtils.join(b00.a(-6922141919599158360L), episodeIds));
            video.put(b00.a(-6922142014088438872L), TextUtils.join(b00.a(-6922141936779027544L), episodeNames));
            vodlist.put(video);
            //将需要的数据放入data返回
            JSONObject result = new JSONObject();
            result.put(b00.a(-6922142069923013720L), vodlist);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b00.a(-6922142091397850200L);
    }

    /**
     * Only the first id is used. An empty list makes get(0) throw IndexOutOfBoundsException, which
     * is not caught here and reaches the caller.
     */
    @Override
    public SiteRequest detailUrl(List<String> ids) {
        // 视频id
        String url = b00.a(-6922140424950539352L) + ids.get(0) + b00.a(-6922140639698904152L);
        return new SiteRequest(url, buildHeaders());
    }

    /**
     * Looks only at the first selected element whose trimmed inner HTML starts with the fixed
     * prefix, and takes the text from its first '{' through its last '}' as JSON. For content like
     * prefix={"a":1}; the parsed string is {"a":1}.
     */
    @Override
    public String player(String url, String body) {
        try {
            //通过jSoup选择器提取元素列表
            Document doc = Jsoup.parse(body);
            Elements elements = doc.select(b00.a(-6922142301851247704L));
            //遍历元素列表，寻找以指定前缀开头的内容，然后提取其中的json数据
            JSONObject result = new JSONObject();
            for (int i = 0; i < elements.size(); i++) {
                Element element = elements.get(i);
                String content = element.html().trim();
                // Elements without the prefix are skipped without ending the loop, so the first
                // matching element can sit anywhere in the list.
                if (!content.startsWith(b00.a(-6922142331916018776L))) {
                    continue;
                }
                //提取json数据
                String jsonStr = content.substring(content.indexOf('{'), content.lastIndexOf('}') + 1);
                JSONObject json = new JSONObject(jsonStr);
                // The embedded JSON names which siteConfig entry applies. If siteConfig has no
                // such entry, the loop breaks and the empty object "{}" is returned rather than
                // the fallback.
                if (siteConfig.has(json.getString(b00.a(-6922142383455626328L)))) {
                    //取出站点配置
                    JSONObject config = siteConfig.getJSONObject(json.getString(b00.a(-6922142404930462808L)));
                    //提取播放地址
                    String playUrl = config.getString(b00.a(-6922142426405299288L)) + json.getString(b00.a(-6922142460765037656L));
                    //将播放参数写入result
                    result.put(b00.a(-6922142477944906840L), config.getInt(b00.a(-6922142503714710616L)));
                    // The play URL is the config entry's prefix followed directly by the embedded
                    // JSON's value, with no separator added.
                    result.put(b00.a(-6922142538074448984L), playUrl);
                    return result.toString();
                }
                //只处理第一个符合前缀的元素
                break;
            }
            //返回空白执行结果
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b00.a(-6922142555254318168L);
    }

    @Override
    public SiteRequest playerUrl(String playFlag, String playId) {
        // 播放id和播放类型
        String url = b00.a(-6922142095692817496L) + playId + b00.a(-6922142276081443928L);
        return new SiteRequest(url, buildHeaders());
    }

    /**
     * Parses the search page as HTML and builds one item per list element whose link attribute
     * matches linkPattern. selectFirst returns null when an item lacks the inner element, and the
     * following text() call then throws, so one such item sends the whole search to the fallback.
     */
    @Override
    public String search(String url, String body) {
        try {
            Document doc = Jsoup.parse(body);
            // 构建返回对象
            JSONObject result = new JSONObject();
            JSONArray vodlist = new JSONArray();
            // 定位列表项
            Elements listElements = doc.select(b00.a(-6922142885966799960L));
            //遍历提取列表项目
            for (int i = 0; i < listElements.size(); i++) {
                Element listElement = listElements.get(i);
                String name = listElement.attr(b00.a(-6922143070650393688L));
                String cover = listElement.attr(b00.a(-6922143096420197464L));
                String mark = listElement.selectFirst(b00.a(-6922143156549739608L)).text();
                // 从属性中匹配视频id
                Matcher idMatcher = linkPattern.matcher(listElement.attr(b00.a(-6922143216679281752L)));
                // Items whose link does not match are dropped silently, so vodlist can be shorter
                // than listElements.
                if (idMatcher.find()) {
                    String id = idMatcher.group(1);
                    //构建视频数据
                    JSONObject item = new JSONObject();
                    item.put(b00.a(-6922143238154118232L), id);
                    item.put(b00.a(-6922143268218889304L), name);
                    item.put(b00.a(-6922143306873594968L), cover);
                    item.put(b00.a(-6922143341233333336L), mark);
                    vodlist.put(item);
                }
            }
            // 设置计算值
            result.put(b00.a(-6922143392772940888L), vodlist);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b00.a(-6922143414247777368L);
    }

    @Override
    public SiteRequest searchUrl(String keyword) {
        // 搜索关键字 - URL编码处理
        String encodeKeyword = URLEncoder.encode(keyword);
        String url = b00.a(-6922142559549285464L) + encodeKeyword + b00.a(-6922142847312094296L);
        return new SiteRequest(url, buildHeaders());
    }

    // 处理重定向
    public final String resolveRedirect(String body, String url) {
        Matcher redirectMatcher = redirectPattern.matcher(body);
        if (redirectMatcher.find()) {
            String redirectUrl = redirectMatcher.group(1);
            //使用重定向URL重新发出请求
            String targetUrl = k2.q(url).append(b00.a(-6922138449265583192L)).append(redirectUrl).toString();
            return fetch(new SiteRequest(targetUrl, buildHeaders()));
        }
        return body;
    }

    //构建请求头，每次 k2.G 调用都会向 headers 写入数据并返回下一个用到的键
    public final HashMap buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        String key = k2.G(-6922137800725521496L, headers, b00.a(-6922137727711077464L), -6922137830790292568L);
        key = k2.G(-6922137878034932824L, headers, key, -6922137963934278744L);
        key = k2.G(-6922137998294017112L, headers, key, -6922138024063820888L);
        key = k2.G(-6922138067013493848L, headers, key, -6922138101373232216L);
        key = k2.G(-6922138165797741656L, headers, key, -6922138174387676248L);
        key = k2.G(-6922138195862512728L, headers, key, -6922138251697087576L);
        key = k2.G(-6922138290351793240L, headers, key, -6922138324711531608L);
        // The last key from the chain gets its value set directly here, which ends the chain.
        headers.put(key, b00.a(-6922138376251139160L));
        return headers;
    }
}
