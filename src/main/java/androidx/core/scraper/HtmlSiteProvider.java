/*
 * Scrapes one video site into the JSON strings the Spider base class returns. Each ...Url method
 * builds a SiteRequest with a fresh header map, and the matching parser method turns the fetched
 * HTML into JSON with Jsoup selectors and the four compiled patterns. init must run before any
 * request: it loads the player dictionary and picks a user agent from an asset. buildHeaders sends
 * that agent with every request, and detail and player use the dictionary to match source labels
 * to keys, sort them and build play addresses. Each parser catches any exception and returns a
 * fixed fallback string instead of throwing.
 */
package androidx.core.scraper;

import android.content.Context;
import android.text.TextUtils;

import androidx.base.StringDecoder;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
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
import org.jsoup.nodes.Element;

/**
 * Keeps per-instance state (context, agent, dictionary) that init fills in and that every later
 * request and parser reads.
 */
public class HtmlSiteProvider extends Spider {

    /**
     * Set in init and needed by randomUA to open the assets.
     */
    public Context context;
    /**
     * Chosen once per init and reused for every request, so all requests from one instance send
     * the same agent.
     */
    public String userAgent;
    /**
     * Keyed by source key. Each entry must hold an alias string, which detail matches against page
     * labels, and a sort int. player also reads a URL prefix and an int from it. It stays null if
     * its text fails to parse in init.
     */
    public JSONObject dictionary;
    /**
     * Compiled once and shared. Each call makes its own Matcher, so concurrent parsers do not
     * share matcher state.
     */
    public final Pattern idPattern;
    public final Pattern urlIdPattern;
    /**
     * Needs at least three groups, which detail joins into each episode's play id.
     */
    public final Pattern episodePattern;
    /**
     * Group 2 must be digits, because category parses it with Integer.parseInt.
     */
    public final Pattern pagePattern;

    public HtmlSiteProvider() {
        StringDecoder.decode(-6922075386260776024L);
        idPattern = Pattern.compile(StringDecoder.decode(-6922075493634958424L));
        urlIdPattern = Pattern.compile(StringDecoder.decode(-6922075579534304344L));
        episodePattern = Pattern.compile(StringDecoder.decode(-6922075674023584856L));
        pagePattern = Pattern.compile(StringDecoder.decode(-6922075811462538328L));
    }

    /**
     * Builds a new map on each call, so a caller may change the returned headers without affecting
     * other requests. The agent value is null if init has not run yet.
     */
    public final HashMap buildHeaders() {
        HashMap headers = new HashMap();
        headers.put(StringDecoder.decode(-6922093674231522392L), StringDecoder.decode(-6922093704296293464L));
        headers.put(StringDecoder.decode(-6922093721476162648L), StringDecoder.decode(-6922093742950999128L));
        headers.put(StringDecoder.decode(-6922093820260410456L), StringDecoder.decode(-6922093931929560152L));
        headers.put(StringDecoder.decode(-6922093940519494744L), StringDecoder.decode(-6922093957699363928L));
        headers.put(StringDecoder.decode(-6922093966289298520L), userAgent);
        headers.put(StringDecoder.decode(-6922094013533938776L),  StringDecoder.decode(-6922094043598709848L));
        headers.put(StringDecoder.decode(-6922094365721257048L), StringDecoder.decode(-6922094434440733784L));
        return headers;
    }

    @Override
    public void init(Context context) {
        // context must be assigned before randomUA runs, because randomUA opens the asset through
        // this.context.
        super.init(context);
        // A JSONException is only logged, leaving dictionary null. After that, detail and player
        // throw on first use and fall back to their fixed strings.
        try {
            dictionary = new JSONObject(StringDecoder.decode(-6922076472887501912L));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.context = context;
        this.userAgent = randomUA();
    }

    /**
     * 首页片单URL
     */
    @Override
    public SiteRequest homeUrl() {
        String url = StringDecoder.decode(-6922094692138771544L);
        return new SiteRequest(url, buildHeaders());
    }

    /**
     * 解析首页分类
     */
    @Override
    public String home(String url, String html) {
        // The outer catch covers the category list. The inner try covers only the video list, so a
        // broken video block still returns the categories.
        try {
            Element doc = Jsoup.parse(html);
            ArrayList<Element> el = doc.select(StringDecoder.decode(-6922094803807921240L));
            JSONArray vodClass = new JSONArray();
            for (Element elKey : el) {
                String key = elKey.text();
                // Nine fixed labels are left out of the category list.
                if (key.equals(StringDecoder.decode(-6922094885412299864L))
                        || key.equals(StringDecoder.decode(-6922094898297201752L))
                        || key.equals(StringDecoder.decode(-6922094911182103640L))
                        || key.equals(StringDecoder.decode(-6922094924067005528L))
                        || key.equals(StringDecoder.decode(-6922094936951907416L))
                        || key.equals(StringDecoder.decode(-6922094949836809304L))
                        || key.equals(StringDecoder.decode(-6922094967016678488L))
                        || key.equals(StringDecoder.decode(-6922094979901580376L))
                        || key.equals(StringDecoder.decode(-6922094992786482264L))){
                    continue;
                }

                String value;
                String href = elKey.attr(StringDecoder.decode(-6922095005671384152L));
                Matcher matcher = idPattern.matcher(href);
                // A link that does not match idPattern is skipped, so every category that is kept
                // has a non-empty trimmed id from group 1.
                if (matcher.find()) {
                    value = matcher.group(1).trim();
                } else {
                    continue;
                }
                JSONObject pub = new JSONObject();
                pub.put(StringDecoder.decode(-6922095027146220632L), value);
                pub.put(StringDecoder.decode(-6922095061505959000L), key);
                vodClass.put(pub);
            }

            JSONObject result = new JSONObject();
            result.put(StringDecoder.decode(-6922095104455631960L), vodClass);
            try {
                ArrayList<Element> list = doc.select(StringDecoder.decode(-6922095130225435736L));
                JSONArray videos = new JSONArray();
                for (int i = 0; i < list.size(); i += 1) {
                    Element item = list.get(i);
                    // selectFirst returns null when a card lacks a part, and the call on it then
                    // throws. The inner catch ends the whole video list, and result still has no
                    // video key.
                    String title = item.selectFirst(StringDecoder.decode(-6922095396513408088L)).text();
                    String pic = item.selectFirst(StringDecoder.decode(-6922095426578179160L)).attr(StringDecoder.decode(-6922095516772492376L));
                    String mark = item.selectFirst(StringDecoder.decode(-6922095576902034520L)).text();
                    String url_ = item.selectFirst(StringDecoder.decode(-6922095637031576664L)).attr(StringDecoder.decode(-6922095727225889880L));
                    // Only cards whose link matches urlIdPattern are added. Others are dropped
                    // silently, so the list can be shorter than the number of cards.
                    Matcher matcher = urlIdPattern.matcher(url_);
                    if (matcher.find()) {
                        String id = matcher.group(1);
                        JSONObject vod = new JSONObject();
                        vod.put(StringDecoder.decode(-6922095748700726360L), id);
                        vod.put(StringDecoder.decode(-6922095778765497432L), title);
                        vod.put(StringDecoder.decode(-6922095817420203096L), pic);
                        vod.put(StringDecoder.decode(-6922095851779941464L), mark);
                        videos.put(vod);
                    }
                }
                result.put(StringDecoder.decode(-6922095903319549016L), videos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(-6922095924794385496L);
    }

    /**
     * 分类片单URL
     */
    @Override
    public SiteRequest categoryUrl(String key, String id, LinkedHashMap<String, String> extend) {
        // Only key and id are placed in the URL. extend is not used.
        String url = StringDecoder.decode(-6922095929089352792L) + key + StringDecoder.decode(-6922096075118240856L) + id + StringDecoder.decode(-6922096083708175448L);
        return new SiteRequest(url, buildHeaders());
    }

    /**
     * 解析分类片单
     */
    @Override
    public String category(String tid, String html) {
        try {
            Element doc = Jsoup.parse(html);
            JSONObject result = new JSONObject();

            ArrayList<Element> els = doc.select(StringDecoder.decode(-6922096109477979224L));
            // page stays -1 until the first element with the checked class is met. It is set only
            // once, so later matches do not overwrite it.
            int page = -1;
            int count = 0;
            for (int i = 0; i < els.size(); i++) {
                Element el = els.get(i);
                String word = el.text();
                if (page == -1 && el.hasClass(StringDecoder.decode(-6922096178197455960L))){
                    String href = el.attr(StringDecoder.decode(-6922096216852161624L));
                    Matcher matcher = pagePattern.matcher(href);
                    if (matcher.find()){
                        // The current page number is read from group 2 of its link. A link without
                        // a match gives 0, not -1.
                        page = Integer.parseInt(matcher.group(2));
                    } else {
                        page = 0;
                    }
                }
                // The element with this text holds the last page number. The loop stops here, so
                // elements after it are never checked for the page class.
                if (word.equals(StringDecoder.decode(-6922096238326998104L))){
                    String href = el.attr(StringDecoder.decode(-6922096251211899992L));
                    Matcher matcher = pagePattern.matcher(href);
                    if (matcher.find()){
                        count = Integer.parseInt(matcher.group(2));
                    }
                    break;
                }
            }
            // The site is assumed to show 48 items per page. The total is derived from this
            // figure, not counted.
            int limit = 48;

            JSONArray videos = new JSONArray();
            ArrayList<Element> list = doc.select(StringDecoder.decode(-6922096272686736472L));
            for (int i = 0; i < list.size(); i += 1) {
                Element item = list.get(i);
                String vodName = item.selectFirst(StringDecoder.decode(-6922096448780395608L)).text();
                String vodPic = item.selectFirst(StringDecoder.decode(-6922096478845166680L)).attr(StringDecoder.decode(-6922096569039479896L));
                String vodRemarks = item.selectFirst(StringDecoder.decode(-6922096629169022040L)).text();
                String url_ = item.selectFirst(StringDecoder.decode(-6922096689298564184L)).attr(StringDecoder.decode(-6922096779492877400L));

                Matcher matcher = urlIdPattern.matcher(url_);
                if (matcher.find()) {
                    String vodId = matcher.group(1);
                    JSONObject vod = new JSONObject();
                    vod.put(StringDecoder.decode(-6922096800967713880L), vodId);
                    vod.put(StringDecoder.decode(-6922096831032484952L), vodName);
                    vod.put(StringDecoder.decode(-6922096869687190616L), vodPic);
                    vod.put(StringDecoder.decode(-6922096904046928984L), vodRemarks);
                    videos.put(vod);
                }
            }
            // With count 5 the total is 5 × 48 = 240. When no last-page link was found (count 0)
            // or there is one page, the number of videos actually parsed is used instead.
            int total = count <= 1 ? videos.length() : count * limit;

            result.put(StringDecoder.decode(-6922096955586536536L), page);
            result.put(StringDecoder.decode(-6922096977061373016L), count);
            result.put(StringDecoder.decode(-6922097020011045976L), limit);
            result.put(StringDecoder.decode(-6922097045780849752L), total);
            result.put(StringDecoder.decode(-6922097071550653528L), videos);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing throws, for example when a card lacks one of the four selected
        // parts.
        return StringDecoder.decode(-6922097093025490008L);

    }

    /**
     * 视频详情URL
     */
    @Override
    public SiteRequest detailUrl(List<String> ids) {
        // Only the first id is used. An empty list throws IndexOutOfBoundsException here, outside
        // any catch.
        String url = StringDecoder.decode(-6922097097320457304L) + ids.get(0) + StringDecoder.decode(-6922097251939279960L);
        return new SiteRequest(url, buildHeaders());
    }


    /**
     * 解析视频详情
     */
    @Override
    public String detail(String id, String html) {
        try {
            Element doc = Jsoup.parse(html);
            JSONObject result = new JSONObject();
            JSONObject video = new JSONObject();

            // Each selectFirst here must find its element. A missing one throws, and the method
            // returns the fallback string.
            Element element = doc.selectFirst(StringDecoder.decode(-6922097277709083736L));
            String vodId = element.attr(StringDecoder.decode(-6922097337838625880L));

            element = doc.selectFirst(StringDecoder.decode(-6922097372198364248L));
            String vodPic = element.attr(StringDecoder.decode(-6922097483867513944L));

            element = doc.selectFirst(StringDecoder.decode(-6922097543997056088L));
            String vodName = element.text();

            element = doc.selectFirst(StringDecoder.decode(-6922097690025944152L));
            // The attribute value is parsed again as HTML and reduced to its text, so tags and
            // entities in the description become plain text.
            String vodContent = Jsoup.parse(element.attr(StringDecoder.decode(-6922097788810191960L))).text();

            // The six fields start as fixed defaults, and a field keeps its default when its label
            // is absent from the page.
            String vodDirector = StringDecoder.decode(-6922097823169930328L);
            String vodArea = StringDecoder.decode(-6922097827464897624L);
            String vodYear = StringDecoder.decode(-6922097831759864920L);
            String vodRemarks = StringDecoder.decode(-6922097836054832216L);
            String typeName = StringDecoder.decode(-6922097840349799512L);
            String vodActor = StringDecoder.decode(-6922097844644766808L);

            ArrayList<Element> list = doc.select(StringDecoder.decode(-6922097848939734104L));
            for(int i = 0; i < list.size(); ++i) {
                Element label = list.get(i);
                String labelText = label.text();
                if (labelText.equals(StringDecoder.decode(-6922098025033393240L))) {
                    // The value is the text of the element right after the label. A label with no
                    // next sibling throws and fails the whole detail.
                    vodDirector = label.nextElementSibling().text();
                    continue;
                }

                if (labelText.equals(StringDecoder.decode(-6922098042213262424L))) {
                    vodYear = label.nextElementSibling().text();
                    continue;
                }

                if (labelText.equals(StringDecoder.decode(-6922098059393131608L))) {
                    vodArea = label.nextElementSibling().text();
                    continue;
                }

                if (labelText.equals(StringDecoder.decode(-6922098076573000792L))) {
                    vodRemarks = label.nextElementSibling().text();
                    continue;
                }

                if (labelText.equals(StringDecoder.decode(-6922098093752869976L))) {
                    List<String> data = new ArrayList<>();
                    // Genre and actors can each have several links, so every link text under the
                    // label's parent is collected and joined into one string.
                    ArrayList<Element> links = label.parent().select(StringDecoder.decode(-6922098110932739160L));
                    for(int j = 0; j < links.size(); ++j) {
                        data.add(links.get(j).text());
                    }
                    typeName = TextUtils.join(StringDecoder.decode(-6922098119522673752L), data);
                } else if (labelText.equals(StringDecoder.decode(-6922098128112608344L))) {
                    List<String> data = new ArrayList<>();
                    ArrayList<Element> links = label.parent().select(StringDecoder.decode(-6922098145292477528L));
                    for(int j = 0; j < links.size(); ++j) {
                        data.add(links.get(j).text());
                    }
                    vodActor = TextUtils.join(StringDecoder.decode(-6922098153882412120L), data);
                }
            }

            video.put(StringDecoder.decode(-6922098162472346712L), vodId);
            video.put(StringDecoder.decode(-6922098192537117784L), vodName);
            video.put(StringDecoder.decode(-6922098231191823448L), vodPic);
            video.put(StringDecoder.decode(-6922098265551561816L), vodDirector);
            video.put(StringDecoder.decode(-6922098308501234776L), vodYear);
            video.put(StringDecoder.decode(-6922098347155940440L), vodArea);
            video.put(StringDecoder.decode(-6922098385810646104L), vodRemarks);
            video.put(StringDecoder.decode(-6922098437350253656L), vodActor);
            video.put(StringDecoder.decode(-6922098480299926616L), typeName);
            video.put(StringDecoder.decode(-6922098536134501464L), vodContent);

            // Orders play sources by their sort value in the dictionary
            TreeMap<String, String> vodContentMap = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    // When either key has no entry or no sort value in the dictionary, or both sort
                    // values are equal, the keys' own order decides, so a keyword put again
                    // replaces its entry.
                    int r = o1.compareTo(o2);
                    try {
                        int sort_1 = dictionary.getJSONObject(o1).getInt(StringDecoder.decode(-6922075343311103064L));
                        int sort_2 = dictionary.getJSONObject(o2).getInt(StringDecoder.decode(-6922075364785939544L));
                        if (sort_1 != sort_2) r = sort_1 - sort_2 > 0 ? 1 : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return r;
                }
            });

            // Each matched element names one play source by its text and points, through an
            // attribute, at the block that holds its episodes.
            ArrayList<Element> contents = doc.select(StringDecoder.decode(-6922098587674109016L));
            for (int i = 0; i < contents.size(); i += 1) {
                Element item = contents.get(i);
                String keyword = item.text();
                String url = item.attr(StringDecoder.decode(-6922098669278487640L));

                boolean found = false;
                String alias = null;
                // The visible label is matched against each dictionary entry's alias in the
                // dictionary's key order, and the first match replaces it with that entry's key.
                // The TreeMap then sorts by the key's sort value. An entry without an alias throws
                // and fails the whole detail.
                Iterator<String> keys = dictionary.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject player = dictionary.getJSONObject(key);
                    alias = player.getString(StringDecoder.decode(-6922098690753324120L));
                    if (alias.equals(keyword)) {
                        found = true;
                        keyword = key;
                        break;
                    }
                }
                // Sources whose label matches no alias are left out, so only sources known to the
                // dictionary reach the output.
                if (!found) {
                    continue;
                }

                List<String> playList = new ArrayList<>();
                // The selector is built from the source's attribute value before the loop. url is
                // reused below for episode ids, which does not change this selector.
                ArrayList<Element> episodeList = doc.select(StringDecoder.decode(-6922098716523127896L) + url + StringDecoder.decode(-6922098733702997080L));
                for (int j = 0; j < episodeList.size(); j += 1) {
                    Element ep = episodeList.get(j);
                    Matcher matcher = episodePattern.matcher(ep.attr(StringDecoder.decode(-6922098780947637336L)));
                    if (matcher.find()) {
                        // Each episode id is built from three pattern groups joined by fixed
                        // separators. An episode whose attribute does not match is skipped.
                        url = matcher.group(1) + StringDecoder.decode(-6922098802422473816L) + matcher.group(2) + StringDecoder.decode(-6922098811012408408L) + matcher.group(3);
                        playList.add(ep.text() + StringDecoder.decode(-6922098819602343000L) + url);
                    }
                }
                String playUrls = StringDecoder.decode(-6922098712228160600L);
                if (playList.size() > 0) {
                    playUrls = TextUtils.join(StringDecoder.decode(-6922098828192277592L), playList);
                }
                // A source with no matched episodes is left out of the map.
                if (playUrls.length() == 0) {
                    continue;
                }
                vodContentMap.put(keyword, playUrls);
            }
            // keySet and values come from the same TreeMap, so the i-th source name lines up with
            // the i-th episode group in vodPlayUrl.
            String vodPlayFrom = TextUtils.join(StringDecoder.decode(-6922098836782212184L), vodContentMap.keySet());
            String vodPlayUrl = TextUtils.join(StringDecoder.decode(-6922098853962081368L), vodContentMap.values());

            video.put(StringDecoder.decode(-6922098871141950552L), vodPlayFrom);
            video.put(StringDecoder.decode(-6922098931271492696L), vodPlayUrl);

            JSONArray list_ = new JSONArray();
            list_.put(video);

            result.put(StringDecoder.decode(-6922098987106067544L), list_);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(-6922099008580904024L);
    }


    /**
     * 搜索
     */
    @Override
    public SiteRequest searchUrl(String wd) {
        // The single-argument URLEncoder.encode uses the platform's default charset to encode the
        // search word.
        String url = StringDecoder.decode(-6922099442372600920L) + URLEncoder.encode(wd) + StringDecoder.decode(-6922099695775671384L);
        return new SiteRequest(url, buildHeaders());
    }

    /**
     * 解析搜索结果
     */
    @Override
    public String search(String wd, String html) {
        try {
            Element doc = Jsoup.parse(html);
            JSONObject result = new JSONObject();
            JSONArray videos = new JSONArray();
            ArrayList<Element> list = doc.select(StringDecoder.decode(-6922099734430377048L));
            for (int i = 0; i < list.size(); i += 1) {
                Element item = list.get(i);

                // Title, image and link are read from attributes of the result element itself.
                // Only the description comes from a child element.
                String title = item.attr(StringDecoder.decode(-6922099919113970776L));
                String img = item.attr(StringDecoder.decode(-6922099944883774552L));
                String desc = item.selectFirst(StringDecoder.decode(-6922100005013316696L)).text();
                String url_ = item.attr(StringDecoder.decode(-6922100065142858840L));

                // Results whose link does not match urlIdPattern are dropped, the same as for the
                // home and category lists.
                Matcher matcher = urlIdPattern.matcher(url_);
                if (matcher.find()) {
                    String id = matcher.group(1);
                    JSONObject vod = new JSONObject();
                    vod.put(StringDecoder.decode(-6922100086617695320L), id);
                    vod.put(StringDecoder.decode(-6922100116682466392L), title);
                    vod.put(StringDecoder.decode(-6922100155337172056L), img);
                    vod.put(StringDecoder.decode(-6922100189696910424L), desc);
                    videos.put(vod);
                }
            }
            result.put(StringDecoder.decode(-6922100241236517976L), videos);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(-6922100262711354456L);
    }

    /**
     * 视频播放URL
     */
    @Override
    public SiteRequest playerUrl(String flag, String id) {
        // Only id goes into the URL. flag is not used here, and player later reads the source flag
        // from the page itself.
        String url = StringDecoder.decode(-6922099012875871320L) + id + StringDecoder.decode(-6922099158904759384L);
        return new SiteRequest(url, buildHeaders());
    }

    /**
     * 解析视频播放URL
     */
    @Override
    public String player(String flag, String html) {
        try {
            Element doc = Jsoup.parse(html);
            ArrayList<Element> scripts = doc.select(StringDecoder.decode(-6922099184674563160L));
            JSONObject result = new JSONObject();
            for (int i = 0; i < scripts.size(); i++) {
                String script = scripts.get(i).html().trim();
                // Only the first script that starts with this prefix is used. The break below
                // stops after it even when its flag is not in the dictionary, and then an empty
                // JSON object is returned.
                if (!script.startsWith(StringDecoder.decode(-6922099214739334232L))) {
                    continue;
                }
                // The JSON literal is cut from the first '{' to the last '}'. A script with no
                // brace gives index -1, substring throws, and the fallback string is returned.
                script = script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1);
                JSONObject json = new JSONObject(script);

                String frFlag = json.getString(StringDecoder.decode(-6922099266278941784L));
                // The play address is the dictionary entry's URL prefix followed by the page's own
                // value. A flag unknown to the dictionary leaves result empty.
                if (dictionary.has(frFlag)) {
                    JSONObject playerConfig = dictionary.getJSONObject(json.getString(StringDecoder.decode(-6922099287753778264L)));

                    String playUrl = playerConfig.getString(StringDecoder.decode(-6922099309228614744L)) + json.getString(StringDecoder.decode(-6922099343588353112L));
                    result.put(StringDecoder.decode(-6922099360768222296L), playerConfig.getInt(StringDecoder.decode(-6922099386538026072L)));
                    result.put(StringDecoder.decode(-6922099420897764440L), playUrl);
                }
                break;
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(-6922099438077633624L);
    }

    /**
     * Returns a fixed fallback agent when the asset cannot be opened or read.
     */
    public String randomUA() {
        // Asset layout: entry count, a table of int offsets, then the entries as UTF strings
        try (InputStream is = context.getAssets().open(StringDecoder.decode(-6922075923131688024L));
             DataInputStream stream = new DataInputStream(is)) {
            // With size 10 and append 3, the stream skips 12 bytes of offsets, reads offset 3, and
            // then skips the 24 bytes left in the table plus that offset. This places it offset
            // bytes past the end of the table, where readUTF reads one length-prefixed string.
            int size = stream.readInt();
            // The index falls in 0 to size - 1, so each entry can be chosen. The offset read below
            // is counted from the end of the offset table.
            int append = new Random().nextInt(size);
            stream.skipBytes(4 * append);
            stream.skipBytes(4 * (size - 1 - append) + stream.readInt());
            return stream.readUTF();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(-6922075948901491800L);
    }

}
