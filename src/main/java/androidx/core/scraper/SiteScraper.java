/*
 * Turns fetched HTML pages into JSON strings for the Spider host, using jsoup to pick elements and
 * org.json to build results. Each xxxUrl method builds a SiteRequest with headers from
 * buildHeaders, and the matching parse method (home, category, detail, player, search) takes that
 * page's html. init must run first: it loads config, stores the context and picks userAgent, all
 * of which the URL and parse methods rely on. config is shared state: detail uses it to name and
 * order play lines, and player uses it to build the final play address. Every parse method catches
 * any exception, prints it, and returns a decoded fallback string instead.
 */
package androidx.core.scraper;

import android.content.Context;
import android.text.TextUtils;

import androidx.base.MapHelper;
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
import java.util.Map;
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
import org.jsoup.select.Elements;

public class SiteScraper extends Spider {

    /**
     * JSON object keyed by play-line flag, set in init; each entry is read for a field matched
     * against tab text, a sort integer, a parse prefix and another integer; if parsing fails on
     * the first init it stays null and detail and player fall back.
     */
    public JSONObject config;
    public Context context;
    /**
     * Chosen once in init and reused for every request; it is null until init runs, so
     * buildHeaders would store a null value before then.
     */
    public String userAgent;

    /**
     * Group 1 of a match is taken as the video id by home, category and search.
     */
    public final Pattern idPattern;
    /**
     * Group 2 of a match is parsed as a page number in category; a non-numeric group throws and
     * category returns its fallback.
     */
    public final Pattern pagePattern;
    /**
     * Group 1 of a match, trimmed, becomes a category id in home.
     */
    public final Pattern categoryPattern;
    /**
     * A match must have three groups, which detail joins into each episode's play id.
     */
    public final Pattern episodePattern;

    public SiteScraper() {
        StringDecoder.decode(-6922047164030674008L);
        categoryPattern = Pattern.compile(StringDecoder.decode(-6922047267109889112L));
        idPattern = Pattern.compile(StringDecoder.decode(-6922047353009235032L));
        episodePattern = Pattern.compile(StringDecoder.decode(-6922047447498515544L));
        pagePattern = Pattern.compile(StringDecoder.decode(-6922047584937469016L));
    }

    /**
     * 构建请求头
     */
    public final HashMap<String, String> buildHeaders() {
        // A fresh map is built on every call, so each SiteRequest owns its headers; the user-agent
        // value stored here comes from init.
        HashMap<String, String> headers = new HashMap<>();
        headers.put(MapHelper.putDecoded(-6922069076953818200L, headers,
                MapHelper.putDecoded(-6922069051184014424L, headers,
                MapHelper.putDecoded(-6922068870795387992L, headers,
                MapHelper.putDecoded(-6922068832140682328L, headers, StringDecoder.decode(-6922068802075911256L), -6922068849320551512L),
                -6922068939514864728L), -6922069059773949016L), -6922069085543752792L), userAgent);
        headers.put(MapHelper.putDecoded(-6922069162853164120L, headers, StringDecoder.decode(-6922069132788393048L), -6922069484975711320L),
                StringDecoder.decode(-6922069553695188056L));
        return headers;
    }

    @Override
    public void init(Context context) {
        // The superclass init runs before this class reads the context.
        super.init(context);
        try {
            // A parse failure is only printed, leaving config as it was; later lookups on it then
            // throw and the parse methods return their fallbacks.
            config = new JSONObject(StringDecoder.decode(-6922048246362432600L));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.context = context;
        // Must follow the context assignment, since randomUA opens an asset through context.
        this.userAgent = randomUA();
    }

    @Override
    public String home(String url, String html) {
        try {
            // 解析网页
            Document doc = Jsoup.parse(html);
            // 解析首页分类名和分类ID
            Elements categoriesEl = doc.select(StringDecoder.decode(-6922069918767408216L));
            JSONArray categories = new JSONArray();
            // Links whose text equals any of the nine decoded names below are left out of the
            // category list.
            for (Element element : categoriesEl) {
                String name = element.text();
                if (name.equals(StringDecoder.decode(-6922070013256688728L))
                        || name.equals(StringDecoder.decode(-6922070000371786840L))
                        || name.equals(StringDecoder.decode(-6922070026141590616L))
                        || name.equals(StringDecoder.decode(-6922070039026492504L))
                        || name.equals(StringDecoder.decode(-6922070051911394392L))
                        || name.equals(StringDecoder.decode(-6922070064796296280L))
                        || name.equals(StringDecoder.decode(-6922070094861067352L))
                        || name.equals(StringDecoder.decode(-6922070107745969240L))
                        || name.equals(StringDecoder.decode(-6922070081976165464L))) continue;
                Matcher matcher = categoryPattern.matcher(element.attr(StringDecoder.decode(-6922070120630871128L)));
                // Links whose attribute does not match categoryPattern are skipped, so only links
                // carrying an id become categories.
                if (!matcher.find()) continue;
                String id = matcher.group(1).trim();
                JSONObject category = new JSONObject();
                category.put(StringDecoder.decode(-6922070142105707608L), id);
                category.put(StringDecoder.decode(-6922070176465445976L), name);
                categories.put(category);
            }
            JSONObject result = new JSONObject();
            result.put(StringDecoder.decode(-6922070219415118936L), categories);

            // Kept separate so that a failure here, such as selectFirst returning null and text()
            // throwing, still returns the categories without the recommended list.
            try {
                // 解析首页推荐视频
                Elements itemsEl = doc.select(StringDecoder.decode(-6922070245184922712L));
                JSONArray items = new JSONArray();
                for (int i = 0; i < itemsEl.size(); i++) {
                    Element element = itemsEl.get(i);
                    String name = element.selectFirst(StringDecoder.decode(-6922070511472895064L)).text();
                    String pic = element.selectFirst(StringDecoder.decode(-6922070541537666136L)).attr(StringDecoder.decode(-6922070631731979352L));
                    String remark = element.selectFirst(StringDecoder.decode(-6922070691861521496L)).text();
                    Matcher matcher = idPattern.matcher(element.selectFirst(StringDecoder.decode(-6922070751991063640L)).attr(StringDecoder.decode(-6922070842185376856L)));
                    // Items whose link has no id are skipped rather than added with an empty id.
                    if (!matcher.find()) continue;
                    String id = matcher.group(1);
                    JSONObject video = new JSONObject();
                    video.put(StringDecoder.decode(-6922070863660213336L), id);
                    video.put(StringDecoder.decode(-6922070893724984408L), name);
                    video.put(StringDecoder.decode(-6922070932379690072L), pic);
                    video.put(StringDecoder.decode(-6922070966739428440L), remark);
                    items.put(video);
                }
                result.put(StringDecoder.decode(-6922071018279035992L), items);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing or the category loop throws.
        return StringDecoder.decode(-6922071039753872472L);
    }

    @Override
    public SiteRequest homeUrl() {
        return new SiteRequest(StringDecoder.decode(-6922069811393225816L), buildHeaders());
    }

    @Override
    public String category(String url, String html) {
        try {
            // 解析网页
            Document doc = Jsoup.parse(html);
            JSONObject result = new JSONObject();

            // -1 marks that the current page has not been found yet; only the first element with
            // the decoded class sets it, to 0 when its attribute does not match pagePattern, and
            // -1 is reported if no such element exists.
            int pg = -1;
            int total = 0;

            // 解析当前页数和总页数
            Elements pagesEl = doc.select(StringDecoder.decode(-6922071220142498904L));
            for (int i = 0; i < pagesEl.size(); i++) {
                Element element = pagesEl.get(i);
                String remark = element.text();

                if (pg == -1 && element.hasClass(StringDecoder.decode(-6922071288861975640L))) {
                    Matcher matcher = pagePattern.matcher(element.attr(StringDecoder.decode(-6922071327516681304L)));
                    pg = matcher.find() ? Integer.parseInt(matcher.group(2)) : 0;
                }

                // The element whose text equals the decoded label gives the page total, and the
                // loop stops there, so a current-page mark after it is never read.
                if (remark.equals(StringDecoder.decode(-6922071348991517784L))) {
                    Matcher matcher = pagePattern.matcher(element.attr(StringDecoder.decode(-6922071361876419672L)));
                    total = matcher.find() ? Integer.parseInt(matcher.group(2)) : 0;
                    break;
                }
            }

            // 解析分类内容
            JSONArray items = new JSONArray();
            Elements itemsEl = doc.select(StringDecoder.decode(-6922071383351256152L));
            for (int i = 0; i < itemsEl.size(); i++) {
                Element element = itemsEl.get(i);
                String name = element.selectFirst(StringDecoder.decode(-6922071559444915288L)).text();
                String pic = element.selectFirst(StringDecoder.decode(-6922071589509686360L)).attr(StringDecoder.decode(-6922071679703999576L));
                String remark = element.selectFirst(StringDecoder.decode(-6922071739833541720L)).text();
                Matcher matcher = idPattern.matcher(element.selectFirst(StringDecoder.decode(-6922071799963083864L)).attr(StringDecoder.decode(-6922071890157397080L)));
                if (!matcher.find()) continue;
                String id = matcher.group(1);
                JSONObject video = new JSONObject();
                video.put(StringDecoder.decode(-6922071911632233560L), id);
                video.put(StringDecoder.decode(-6922071941697004632L), name);
                video.put(StringDecoder.decode(-6922071980351710296L), pic);
                video.put(StringDecoder.decode(-6922072014711448664L), remark);
                items.put(video);
            }

            // 结果集
            result.put(StringDecoder.decode(-6922072066251056216L), pg);
            result.put(StringDecoder.decode(-6922072087725892696L), total);
            // Fixed page size of 48 used for the estimate below.
            result.put(StringDecoder.decode(-6922072130675565656L), 48);
            // With one page or none the count is the items actually found; otherwise it is an
            // estimate, e.g. total 5 gives 5 * 48 = 240.
            result.put(StringDecoder.decode(-6922072156445369432L), total <= 1 ? items.length() : total * 48);
            result.put(StringDecoder.decode(-6922072182215173208L), items);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(-6922072203690009688L);
    }

    @Override
    public SiteRequest categoryUrl(String tid, String pg, LinkedHashMap<String, String> extend) {
        // tid and pg are inserted as given, without URL encoding, between decoded pieces.
        String url = StringDecoder.decode(-6922071044048839768L) + tid + StringDecoder.decode(-6922071185782760536L) + pg + StringDecoder.decode(-6922071194372695128L);
        return new SiteRequest(url, buildHeaders());
    }

    @Override
    public String detail(String url, String html) {
        try {
            // 解析网页
            Document doc = Jsoup.parse(html);
            JSONObject result = new JSONObject();
            JSONObject video = new JSONObject();

            // If any of these four selectors finds nothing, selectFirst returns null, the call
            // throws and the whole detail falls back.
            String pic = doc.selectFirst(StringDecoder.decode(-6922072384078636120L)).attr(StringDecoder.decode(-6922072444208178264L));
            String vid = doc.selectFirst(StringDecoder.decode(-6922072478567916632L)).attr(StringDecoder.decode(-6922072590237066328L));
            String name = doc.selectFirst(StringDecoder.decode(-6922072650366608472L)).text();
            // The attribute value is parsed as HTML again and only its text kept, so markup inside
            // the attribute does not reach desc.
            String desc = Jsoup.parse(doc.selectFirst(StringDecoder.decode(-6922072796395496536L)).attr(StringDecoder.decode(-6922072895179744344L))).text();

            // 分类信息
            String actor = StringDecoder.decode(-6922072929539482712L);
            String director = StringDecoder.decode(-6922072933834450008L);
            String classify = StringDecoder.decode(-6922072938129417304L);
            String area = StringDecoder.decode(-6922072942424384600L);
            String tags = StringDecoder.decode(-6922072946719351896L);
            String remarks = StringDecoder.decode(-6922072951014319192L);

            Elements itemsEl = doc.select(StringDecoder.decode(-6922072955309286488L));
            for (int i = 0; i < itemsEl.size(); i++) {
                Element element = itemsEl.get(i);
                String text = element.text();
                // Each label element carries its value in the next sibling; a label with no
                // sibling throws and fails the whole detail.
                if (text.equals(StringDecoder.decode(-6922073131402945624L))) {
                    actor = element.nextElementSibling().text();
                } else if (text.equals(StringDecoder.decode(-6922073148582814808L))) {
                    classify = element.nextElementSibling().text();
                } else if (text.equals(StringDecoder.decode(-6922073165762683992L))) {
                    director = element.nextElementSibling().text();
                } else if (text.equals(StringDecoder.decode(-6922073182942553176L))) {
                    area = element.nextElementSibling().text();
                } else if (text.equals(StringDecoder.decode(-6922073200122422360L))) {
                    // Tags and remarks collect every match under the label's parent, joined by a
                    // decoded separator, rather than reading only the sibling.
                    List<String> detailTags = new ArrayList<>();
                    Elements detailItemsEl = element.parent().select(StringDecoder.decode(-6922073217302291544L));
                    for (int m = 0; m < detailItemsEl.size(); m++) {
                        detailTags.add(detailItemsEl.get(m).text());
                    }
                    tags = TextUtils.join(StringDecoder.decode(-6922073225892226136L), detailTags);
                } else if (text.equals(StringDecoder.decode(-6922073234482160728L))) {
                    List<String> detailRemarks = new ArrayList<>();
                    Elements detailItemsEl = element.parent().select(StringDecoder.decode(-6922073251662029912L));
                    for (int m = 0; m < detailItemsEl.size(); m++) {
                        detailRemarks.add(detailItemsEl.get(m).text());
                    }
                    remarks = TextUtils.join(StringDecoder.decode(-6922073260251964504L), detailRemarks);
                }
            }

            // 解析播放线路
            Map<String, String> sources = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    // Lines with the same sort value, or missing from config or lacking a sort
                    // value, are ordered by name, so a line put twice is kept once.
                    int compare = a.compareTo(b);
                    try {
                        int aSort = config.getJSONObject(a).getInt(StringDecoder.decode(-6922047121081001048L));
                        int bSort = config.getJSONObject(b).getInt(StringDecoder.decode(-6922047142555837528L));
                        if (aSort != bSort) compare = aSort - bSort > 0 ? 1 : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return compare;
                }
            });

            // For each line tab, its text is the displayed line name and its attribute is spliced
            // into the selector for that line's episodes.
            itemsEl = doc.select(StringDecoder.decode(-6922073694043661400L));
            for (int i = 0; i < itemsEl.size(); i++) {
                Element element = itemsEl.get(i);
                String identify = element.text();
                String selector = element.attr(StringDecoder.decode(-6922073775648040024L));

                boolean parseFlag = false;
                // Finds the config key whose decoded field equals the tab text and uses that key
                // as the line flag; an entry lacking the field throws and fails the whole detail.
                Iterator<String> it = config.keys();
                while (it.hasNext()) {
                    String flag = it.next();
                    JSONObject data = config.getJSONObject(flag);
                    if (data.getString(StringDecoder.decode(-6922073797122876504L)).equals(identify)) {
                        identify = flag;
                        parseFlag = true;
                        break;
                    }
                }

                // Tabs with no config entry are dropped, so only configured lines reach the
                // result.
                if (!parseFlag) continue;

                String episodes = StringDecoder.decode(-6922073818597712984L);
                // The tab's attribute is wrapped between two decoded pieces to select only this
                // line's episode links.
                Elements episodesEl = doc.select(StringDecoder.decode(-6922073822892680280L) + selector + StringDecoder.decode(-6922073840072549464L));
                List<String> episodeList = new ArrayList<>();
                for (int m = 0; m < episodesEl.size(); m++) {
                    Element episode = episodesEl.get(m);
                    Matcher matcher = episodePattern.matcher(episode.attr(StringDecoder.decode(-6922073887317189720L)));
                    if (!matcher.find()) continue;
                    // The three pattern groups are joined with two decoded separators, and the
                    // episode is stored as its text, a separator, then this id.
                    String parseUrl = matcher.group(1) + StringDecoder.decode(-6922073908792026200L) + matcher.group(2) + StringDecoder.decode(-6922073917381960792L) + matcher.group(3);
                    String episodeName = episode.text();
                    episodeList.add(episodeName + StringDecoder.decode(-6922073925971895384L) + parseUrl);
                }

                // If no episode matched, episodes keeps its initial value, and the next check
                // drops the line when that value is empty.
                if (episodeList.size() > 0) {
                    episodes = TextUtils.join(StringDecoder.decode(-6922073934561829976L), episodeList);
                }

                if (episodes.length() == 0) continue;

                // A second tab resolving to the same flag replaces the earlier episode list.
                sources.put(identify, episodes);
            }

            // 格式化播放线路和剧集列表
            String vodSources = TextUtils.join(StringDecoder.decode(-6922073943151764568L), sources.keySet());
            String vodEpisodes = TextUtils.join(StringDecoder.decode(-6922073960331633752L), sources.values());

            // 结果集
            video.put(StringDecoder.decode(-6922073268841899096L), pic);
            video.put(StringDecoder.decode(-6922073298906670168L), name);
            video.put(StringDecoder.decode(-6922073337561375832L), vid);
            video.put(StringDecoder.decode(-6922073371921114200L), actor);
            video.put(StringDecoder.decode(-6922073414870787160L), classify);
            video.put(StringDecoder.decode(-6922073453525492824L), director);
            video.put(StringDecoder.decode(-6922073492180198488L), area);
            video.put(StringDecoder.decode(-6922073543719806040L), remarks);
            video.put(StringDecoder.decode(-6922073586669479000L), tags);
            video.put(StringDecoder.decode(-6922073642504053848L), desc);
            video.put(StringDecoder.decode(-6922073977511502936L), vodSources);
            video.put(StringDecoder.decode(-6922074037641045080L), vodEpisodes);

            // The host expects a list, so the single video is wrapped in a one-element array.
            JSONArray details = new JSONArray();
            details.put(video);
            result.put(StringDecoder.decode(-6922074093475619928L), details);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(-6922074114950456408L);
    }

    @Override
    public SiteRequest detailUrl(List<String> ids) {
        // Only the first id is used; an empty list throws here, since this method has no catch.
        String url = StringDecoder.decode(-6922072207984976984L) + ids.get(0) + StringDecoder.decode(-6922072358308832344L);
        return new SiteRequest(url, buildHeaders());
    }

    @Override
    public String player(String url, String html) {
        try {
            // Scans the selected elements for the first whose trimmed html starts with the decoded
            // prefix, then cuts from the first '{' to the last '}' and parses that as JSON.
            Elements itemsEl = Jsoup.parse(html).select(StringDecoder.decode(-6922074286749148248L));
            JSONObject result = new JSONObject();
            for (int i = 0; i < itemsEl.size(); i++) {
                Element element = itemsEl.get(i);
                String playinfo = element.html().trim();
                if (!playinfo.startsWith(StringDecoder.decode(-6922074316813919320L))) continue;
                // If the text has no '{', indexOf returns -1, substring throws, and the fallback
                // is returned.
                playinfo = playinfo.substring(playinfo.indexOf('{'), playinfo.lastIndexOf('}') + 1);
                JSONObject data = new JSONObject(playinfo);
                // An unknown line key stops the scan and returns an empty object, which is "{}".
                if (!config.has(data.getString(StringDecoder.decode(-6922074368353526872L)))) break;
                JSONObject source = config.getJSONObject(data.getString(StringDecoder.decode(-6922074389828363352L)));
                String parse = source.getString(StringDecoder.decode(-6922074411303199832L));
                // The play address is the line's config parse prefix followed by a field from the
                // page data.
                String playUrl = parse + data.getString(StringDecoder.decode(-6922074445662938200L));
                result.put(StringDecoder.decode(-6922074462842807384L), source.getInt(StringDecoder.decode(-6922074488612611160L)));
                result.put(StringDecoder.decode(-6922074522972349528L), playUrl);
                // Only the first matching element is used.
                break;
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(-6922074540152218712L);
    }

    @Override
    public SiteRequest playerUrl(String flag, String id) {
        // Only id goes into the address, between decoded pieces and without URL encoding.
        String url = StringDecoder.decode(-6922074119245423704L) + id + StringDecoder.decode(-6922074260979344472L);
        return new SiteRequest(url, buildHeaders());
    }

    @Override
    public String search(String url, String html) {
        try {
            // 解析网页
            Document doc = Jsoup.parse(html);
            JSONObject result = new JSONObject();
            // 解析搜索内容
            JSONArray itemArray = new JSONArray();
            Elements items = doc.select(StringDecoder.decode(-6922074827915027544L));
            for (int i = 0; i < items.size(); i++) {
                Element element = items.get(i);
                // path and pic come straight from the result element's own attributes, while name
                // comes from a child element.
                String path = element.attr(StringDecoder.decode(-6922074995418752088L));
                String pic = element.attr(StringDecoder.decode(-6922075021188555864L));
                String name = element.selectFirst(StringDecoder.decode(-6922075081318098008L)).text();
                Matcher matcher = idPattern.matcher(element.attr(StringDecoder.decode(-6922075141447640152L)));
                // Results whose attribute does not match idPattern are skipped, so every returned
                // item has an id.
                if (!matcher.find()) continue;
                String vid = matcher.group(1);
                JSONObject video = new JSONObject();
                video.put(StringDecoder.decode(-6922075162922476632L), vid);
                video.put(StringDecoder.decode(-6922075192987247704L), path);
                video.put(StringDecoder.decode(-6922075231641953368L), pic);
                video.put(StringDecoder.decode(-6922075266001691736L), name);
                itemArray.put(video);
            }
            result.put(StringDecoder.decode(-6922075317541299288L), itemArray);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(-6922075339016135768L);
    }

    @Override
    public SiteRequest searchUrl(String keyword) {
        // The single-argument URLEncoder.encode uses the platform default charset (UTF-8 on
        // Android) and turns spaces into '+'.
        String url = StringDecoder.decode(-6922074544447186008L) + URLEncoder.encode(keyword) + StringDecoder.decode(-6922074789260321880L);
        return new SiteRequest(url, buildHeaders());
    }

    /**
     * 随机User-Agent
     */
    public String randomUA() {
        // The asset holds an int count, then that many 4-byte offsets, then the entries, each
        // offset counted from the end of the table.
        try (InputStream ins = context.getAssets().open(StringDecoder.decode(-6922047696606618712L));
             DataInputStream dis = new DataInputStream(ins)) {
            int total = dis.readInt();
            // A count of zero or less makes nextInt throw IllegalArgumentException, which neither
            // catch handles, so it leaves init.
            int index = new Random().nextInt(total);
            dis.skipBytes(index * 4);
            // skip the remaining offset table plus the chosen entry's offset
            dis.skipBytes((total - 1 - index) * 4 + dis.readInt());
            // readUTF reads a two-byte length followed by that many bytes of modified UTF-8.
            return dis.readUTF();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fallback agent used when the asset is missing or a read fails.
        return StringDecoder.decode(-6922047722376422488L);
    }
}
