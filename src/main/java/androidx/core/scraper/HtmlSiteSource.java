/*
 * Implements a site source on Spider by pairing each request builder (homeUrl, categoryUrl,
 * detailUrl, searchUrl, playerUrl) with a parser (home, category, detail, search, player) that
 * turns the fetched HTML into a JSON string. The parsers use Jsoup selectors and the four regex
 * fields. Every request carries a new header map from buildHeaders. init must run first: it sets
 * config, which detail and player read, and it sets context before randomUA, which fills userAgent
 * for the headers. Selectors, URL parts, JSON keys and fallback strings all come from
 * StringDecoder.decode. Each parser catches any exception and returns its own decoded fallback
 * string instead of throwing.
 */
package androidx.core.scraper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.base.MapUtil;
import androidx.base.StringDecoder;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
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

// 基于 html 的通用数据源
public class HtmlSiteSource extends Spider {
    // url 匹配 Pattern，用于解析首页分类链接
    public final Pattern linkPattern;
    // url 匹配 Pattern，用于解析视频 ID
    public final Pattern idPattern;
    // url 匹配 Pattern，用于解析播放列表链接
    public final Pattern relatedPattern;
    // url 匹配 Pattern，用于解析分页
    public final Pattern pagePattern;
    // 上下文，用于获取应用资源
    public Context context;
    // 爬虫 UA
    public String userAgent;
    // 数据源配置
    public JSONObject config;

    /**
     * Compiles the four patterns once per instance, so a decoded pattern with bad syntax fails
     * here with PatternSyntaxException, not during parsing. Callers rely on their groups:
     * linkPattern group 1 (home), idPattern group 1 (category, home, search), relatedPattern
     * groups 1 to 3 (detail) and pagePattern group 2 (category).
     */
    public HtmlSiteSource() {
        // 解码结果未被使用
        StringDecoder.decode(-6922100309955994712L);
        linkPattern = Pattern.compile(StringDecoder.decode(-6922100395855340632L));
        idPattern = Pattern.compile(StringDecoder.decode(-6922100481754686552L));
        relatedPattern = Pattern.compile(StringDecoder.decode(-6922100576243967064L));
        pagePattern = Pattern.compile(StringDecoder.decode(-6922100713682920536L));
    }

    // 构建请求头
    public final HashMap buildHeaders() {
        // A new map is built on every call, so a caller that edits the headers of one SiteRequest
        // does not change those of any other request.
        HashMap<String, String> headers = new HashMap<>();
        // 依次写入多组请求头，最后一组的值为 UA
        headers.put(MapUtil.chainPut(-6922113667304285272L, headers,
                MapUtil.chainPut(-6922113641534481496L, headers,
                MapUtil.chainPut(-6922113478325724248L, headers,
                MapUtil.chainPut(-6922113439671018584L, headers, StringDecoder.decode(-6922113409606247512L), -6922113456850887768L),
                -6922113529865331800L), -6922113650124416088L), -6922113675894219864L), userAgent);
        // Each chainPut receives the map and returns the key for the next put. Java evaluates
        // arguments first, so the nested calls run innermost first, and the outermost result
        // becomes the key that userAgent is stored under.
        headers.put(MapUtil.chainPut(-6922113753203631192L, headers, StringDecoder.decode(-6922113723138860120L), -6922114075326178392L),
                StringDecoder.decode(-6922114144045655128L));
        // userAgent is null if buildHeaders runs before init, and that null is stored as the
        // header value.
        return headers;
    }

    // 将分类页 HTML 解析为 JSON 数据
    @Override
    public String category(String url, String html) {
        try {
            // 解析 HTML
            Element element = Jsoup.parse(html);
            JSONObject data = new JSONObject();
            // -1 means no page marker has been seen yet. The first node with the decoded class
            // sets page, either to the parsed number or to 0, and later nodes with that class are
            // ignored. total stays 0 unless the node with the matching text is found.
            int page = -1;
            int total = 0;

            // 获取分页信息
            ArrayList nodes = element.select(StringDecoder.decode(-6922115797608064088L));
            // The loop stops at the first node whose text equals the decoded label, so a
            // page-class node that comes after it is never examined and page then stays -1.
            for (int i = 0; i < nodes.size(); i++) {
                Element node = (Element) nodes.get(i);
                String text = node.text();

                if (page == -1 && node.hasClass(StringDecoder.decode(-6922115866327540824L))) {
                    Matcher pageMatcher = pagePattern.matcher(node.attr(StringDecoder.decode(-6922115904982246488L)));
                    if (pageMatcher.find()) {
                        // group(2) must be digits; otherwise Integer.parseInt throws
                        // NumberFormatException, the outer catch handles it, and the whole method
                        // returns the fallback string.
                        page = Integer.parseInt(pageMatcher.group(2));
                    } else {
                        // The class is present but its attribute does not match pagePattern, so
                        // the current page is recorded as 0 rather than left at -1.
                        page = 0;
                    }
                }

                if (text.equals(StringDecoder.decode(-6922115926457082968L))) {
                    Matcher pageMatcher = pagePattern.matcher(node.attr(StringDecoder.decode(-6922115939341984856L)));
                    if (pageMatcher.find()) {
                        total = Integer.parseInt(pageMatcher.group(2));
                    }
                    break;
                }
            }

            // 获取数据列表
            JSONArray array = new JSONArray();
            ArrayList vodNodes = element.select(StringDecoder.decode(-6922115960816821336L));
            for (int i = 0; i < vodNodes.size(); i++) {
                Element vodNode = (Element) vodNodes.get(i);

                // 解析视频名称
                Element nameElement = vodNode.selectFirst(StringDecoder.decode(-6922116136910480472L));
                // selectFirst returns null when nothing matches, and the text() call then throws.
                // One malformed item therefore makes the whole page return the fallback, rather
                // than skipping only that item.
                String name = nameElement.text();

                // 解析视频封面
                Element coverElement = vodNode.selectFirst(StringDecoder.decode(-6922116166975251544L));
                String cover = coverElement.attr(StringDecoder.decode(-6922116257169564760L));

                // 解析视频副标题
                Element subTitleElement = vodNode.selectFirst(StringDecoder.decode(-6922116317299106904L));
                String subTitle = subTitleElement.text();

                // 解析视频 ID
                Element linkElement = vodNode.selectFirst(StringDecoder.decode(-6922116377428649048L));
                String link = linkElement.attr(StringDecoder.decode(-6922116467622962264L));
                Matcher idMatcher = idPattern.matcher(link);
                // Items whose link does not match idPattern are left out, so the array can be
                // shorter than vodNodes.
                if (idMatcher.find()) {
                    String id = idMatcher.group(1);

                    // 匹配到 ID 时加入到列表
                    JSONObject vod = new JSONObject();
                    vod.put(StringDecoder.decode(-6922116489097798744L), id);
                    vod.put(StringDecoder.decode(-6922116519162569816L), name);
                    vod.put(StringDecoder.decode(-6922116557817275480L), cover);
                    vod.put(StringDecoder.decode(-6922116592177013848L), subTitle);
                    array.put(vod);
                }
            }

            // 构建返回数据对象
            data.put(StringDecoder.decode(-6922116643716621400L), page);
            data.put(StringDecoder.decode(-6922116665191457880L), total);
            // 48 is the fixed number of items per page that the result reports.
            data.put(StringDecoder.decode(-6922116708141130840L), 48);
            // The item count is estimated from the page count. Example: total 5 gives 5 * 48 =
            // 240. With total 0 or 1 the real array length is used, e.g. 20 items gives 20.
            data.put(StringDecoder.decode(-6922116733910934616L), total <= 1 ? array.length() : total * 48);
            data.put(StringDecoder.decode(-6922116759680738392L), array);
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception in the try block.
        return StringDecoder.decode(-6922116781155574872L);
    }

    // 获取分类页链接
    @Override
    public SiteRequest categoryUrl(String category, String page, LinkedHashMap<String, String> filters) {
        // category and page are joined into the URL exactly as given, with no URL encoding, unlike
        // the keyword in searchUrl.
        String url = StringDecoder.decode(-6922115638694274136L) + category + StringDecoder.decode(-6922115763248325720L) + page + StringDecoder.decode(-6922115771838260312L);
        return new SiteRequest(url, buildHeaders());
    }

    // 将详情页 HTML 解析为 JSON 数据
    @Override
    public String detail(String url, String html) {
        try {
            Element element = Jsoup.parse(html);
            JSONObject data = new JSONObject();
            JSONObject vod = new JSONObject();

            // 解析视频封面
            Element coverElement = element.selectFirst(StringDecoder.decode(-6922116944364332120L));
            String cover = coverElement.attr(StringDecoder.decode(-6922117004493874264L));

            // 解析视频海报
            Element posterElement = element.selectFirst(StringDecoder.decode(-6922117038853612632L));
            String poster = posterElement.attr(StringDecoder.decode(-6922117150522762328L));

            // 解析视频名称
            Element nameElement = element.selectFirst(StringDecoder.decode(-6922117210652304472L));
            String name = nameElement.text();

            // 解析视频描述
            Element descElement = element.selectFirst(StringDecoder.decode(-6922117356681192536L));
            // The description attribute holds markup, so it is parsed again and text() keeps only
            // the visible text with the tags removed.
            Element descHtmlElement = Jsoup.parse(descElement.attr(StringDecoder.decode(-6922117455465440344L)));
            String desc = descHtmlElement.text();

            // 解析视频信息
            String aliasName = StringDecoder.decode(-6922117489825178712L);
            String actor = StringDecoder.decode(-6922117494120146008L);
            String director = StringDecoder.decode(-6922117498415113304L);
            String area = StringDecoder.decode(-6922117502710080600L);
            String category = StringDecoder.decode(-6922117507005047896L);
            String tags = StringDecoder.decode(-6922117511300015192L);
            // Each label element is compared with fixed decoded labels, and its value is read from
            // the next sibling element. If that sibling is missing, nextElementSibling returns
            // null and the method falls back.
            ArrayList items = element.select(StringDecoder.decode(-6922117515594982488L));
            for (int i = 0; i < items.size(); i++) {
                Element itemElement = (Element) items.get(i);
                String itemName = itemElement.text();
                if (itemName.equals(StringDecoder.decode(-6922117691688641624L))) {
                    aliasName = itemElement.nextElementSibling().text();
                } else if (itemName.equals(StringDecoder.decode(-6922117708868510808L))) {
                    director = itemElement.nextElementSibling().text();
                } else if (itemName.equals(StringDecoder.decode(-6922117726048379992L))) {
                    actor = itemElement.nextElementSibling().text();
                } else if (itemName.equals(StringDecoder.decode(-6922117743228249176L))) {
                    area = itemElement.nextElementSibling().text();
                } else if (itemName.equals(StringDecoder.decode(-6922117760408118360L))) {
                    // For the category and tag labels, every matching element under the label's
                    // parent is collected, and the texts are joined with a decoded separator
                    // instead of taking one sibling.
                    ArrayList<String> vodDetailNames = new ArrayList<>();
                    ArrayList<Element> vodDetailElements = itemElement.parent().select(StringDecoder.decode(-6922117777587987544L));
                    for (int j = 0; j < vodDetailElements.size(); j++) {
                        vodDetailNames.add(vodDetailElements.get(j).text());
                    }

                    category = TextUtils.join(StringDecoder.decode(-6922117786177922136L), vodDetailNames);
                } else if (itemName.equals(StringDecoder.decode(-6922117794767856728L))) {
                    ArrayList<String> vodDetailTags = new ArrayList<>();
                    ArrayList<Element> vodDetailElements = itemElement.parent().select(StringDecoder.decode(-6922117811947725912L));
                    for (int j = 0; j < vodDetailElements.size(); j++) {
                        vodDetailTags.add(vodDetailElements.get(j).text());
                    }

                    tags = TextUtils.join(StringDecoder.decode(-6922117820537660504L), vodDetailTags);
                }
            }

            // 构建视频数据对象
            vod.put(StringDecoder.decode(-6922117829127595096L), cover);
            vod.put(StringDecoder.decode(-6922117859192366168L), name);
            vod.put(StringDecoder.decode(-6922117897847071832L), poster);
            vod.put(StringDecoder.decode(-6922117932206810200L), aliasName);
            vod.put(StringDecoder.decode(-6922117975156483160L), director);
            vod.put(StringDecoder.decode(-6922118013811188824L), actor);
            vod.put(StringDecoder.decode(-6922118052465894488L), area);
            vod.put(StringDecoder.decode(-6922118104005502040L), tags);
            vod.put(StringDecoder.decode(-6922118146955175000L), category);
            vod.put(StringDecoder.decode(-6922118202789749848L), desc);

            // 解析视频播放源，按配置中的权重排序
            final TreeMap<String, String> playSources = new TreeMap<>(new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    String key1 = (String) obj1;
                    String key2 = (String) obj2;
                    // Equal or missing weights fall back to the keys' order, so a key put twice is
                    // one entry and two keys with one weight stay two.
                    int result = key1.compareTo(key2);
                    try {
                        // A key with no config entry makes getJSONObject throw JSONException,
                        // which is caught, so the key-order result stands. If config is null, the
                        // NullPointerException is not caught here and ends detail in its fallback.
                        int weight1 = config.getJSONObject(key1).getInt(StringDecoder.decode(-6922100267006321752L));
                        int weight2 = config.getJSONObject(key2).getInt(StringDecoder.decode(-6922100288481158232L));
                        if (weight1 != weight2) {
                            result = weight1 - weight2 <= 0 ? -1 : 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            });
            // sourceName is the visible label of the source. sourceLink is an attribute value that
            // is later placed inside a selector to find that source's episodes.
            ArrayList<Element> sourceElements = element.select(StringDecoder.decode(-6922118254329357400L));
            for (int i = 0; i < sourceElements.size(); i++) {
                Element sourceElement = sourceElements.get(i);
                String sourceName = sourceElement.text();
                String sourceLink = sourceElement.attr(StringDecoder.decode(-6922118335933736024L));

                boolean findSource = false;
                // Scans config for the entry whose decoded name field equals the page label, and
                // the first match wins. An entry without that field makes getString throw, which
                // sends detail to its fallback. Labels with no match are skipped.
                Iterator<String> keys = config.keys();
                while (keys.hasNext()) {
                    String nextKey = keys.next();
                    JSONObject nextValue = config.getJSONObject(nextKey);
                    if (nextValue.getString(StringDecoder.decode(-6922118357408572504L)).equals(sourceName)) {
                        // 保存来自配置的播放源
                        sourceName = nextKey;
                        findSource = true;
                        break;
                    }
                }
                if (findSource) {
                    // 解析播放列表
                    String sourceData = StringDecoder.decode(-6922118378883408984L);
                    // The selector is built by concatenating sourceLink, so the attribute's raw
                    // value becomes part of the selector syntax.
                    ArrayList<Element> vodPlaySourceElements = element.select(StringDecoder.decode(-6922118383178376280L) + sourceLink + StringDecoder.decode(-6922118400358245464L));
                    ArrayList<String> vodPlayList = new ArrayList<>();
                    for (int j = 0; j < vodPlaySourceElements.size(); j++) {
                        Element vodPlaySourceElement = vodPlaySourceElements.get(j);
                        Matcher urlMatcher = relatedPattern.matcher(vodPlaySourceElement.attr(StringDecoder.decode(-6922118447602885720L)));
                        if (urlMatcher.find()) {
                            // Builds the episode reference from relatedPattern's three groups,
                            // joined by decoded separators. Links that do not match are skipped.
                            String info = urlMatcher.group(1) + StringDecoder.decode(-6922118469077722200L) + urlMatcher.group(2) + StringDecoder.decode(-6922118477667656792L) + urlMatcher.group(3);
                            vodPlayList.add(vodPlaySourceElement.text() + StringDecoder.decode(-6922118486257591384L) + info);
                        }
                    }
                    // With no matching episodes, sourceData keeps its decoded initial value, and
                    // the length check below decides whether it is stored.
                    if (vodPlayList.size() > 0) {
                        sourceData = TextUtils.join(StringDecoder.decode(-6922118494847525976L), vodPlayList);
                    }
                    if (sourceData.length() != 0) {
                        // A second page source that maps to the same config key compares equal to
                        // the first and replaces its value.
                        playSources.put(sourceName, sourceData);
                    }
                }
            }
            // keySet and values iterate in the same TreeMap order, so the n-th name in froms
            // belongs to the n-th list in urls.
            String froms = TextUtils.join(StringDecoder.decode(-6922118503437460568L), playSources.keySet());
            String urls = TextUtils.join(StringDecoder.decode(-6922118520617329752L), playSources.values());
            vod.put(StringDecoder.decode(-6922118537797198936L), froms);
            vod.put(StringDecoder.decode(-6922118597926741080L), urls);
            JSONArray array = new JSONArray();
            array.put(vod);
            // The result always wraps exactly one vod object in the list.
            data.put(StringDecoder.decode(-6922118653761315928L), array);

            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception in the try block.
        return StringDecoder.decode(-6922118675236152408L);
    }

    // 获取详情页链接
    @Override
    public SiteRequest detailUrl(List<String> ids) {
        // Only the first id is used. An empty list throws IndexOutOfBoundsException, which is not
        // caught here and reaches the caller.
        String url = StringDecoder.decode(-6922116785450542168L) + ids.get(0) + StringDecoder.decode(-6922116918594528344L);
        return new SiteRequest(url, buildHeaders());
    }

    // 将首页 HTML 解析为 JSON 数据
    @Override
    public String home(String url, String html) {
        try {
            // 解析首页 HTML
            Element element = Jsoup.parse(html);
            ArrayList nodes = element.select(StringDecoder.decode(-6922114491938006104L));

            // 从首页节点数据提取分类数据
            JSONArray classes = new JSONArray();
            for (int i = 0; i < nodes.size(); i++) {
                Element node = (Element) nodes.get(i);
                String text = node.text();
                // Nodes whose text equals one of the ten decoded labels are skipped and never
                // become categories.
                if (text.equals(StringDecoder.decode(-6922114573542384728L)) ||
                    text.equals(StringDecoder.decode(-6922114586427286616L)) ||
                    text.equals(StringDecoder.decode(-6922114599312188504L)) ||
                    text.equals(StringDecoder.decode(-6922114612197090392L)) ||
                    text.equals(StringDecoder.decode(-6922114625081992280L)) ||
                    text.equals(StringDecoder.decode(-6922114637966894168L)) ||
                    text.equals(StringDecoder.decode(-6922114655146763352L)) ||
                    text.equals(StringDecoder.decode(-6922114668031665240L)) ||
                    text.equals(StringDecoder.decode(-6922114680916567128L)) ||
                    text.equals(StringDecoder.decode(-6922114693801469016L))) {
                    continue;
                }
                String link = node.attr(StringDecoder.decode(-6922114715276305496L));

                // 提取分类 ID
                Matcher m = linkPattern.matcher(link);
                // Nodes whose link does not match linkPattern are dropped. The captured id is
                // trimmed of surrounding whitespace.
                if (m.find()) {
                    String typeId = m.group(1).trim();
                    JSONObject type = new JSONObject();
                    type.put(StringDecoder.decode(-6922114736751141976L), typeId);
                    type.put(StringDecoder.decode(-6922114771110880344L), text);
                    classes.put(type);
                }
            }

            // The classes are stored before the inner try. A failure while reading items therefore
            // still returns the categories, only without the item list key.
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(-6922114814060553304L), classes);
            // A missing child element in any item throws here. The inner catch then drops the
            // whole item list, not just that item.
            try {
                // 提取视频数据
                ArrayList nodes2 = element.select(StringDecoder.decode(-6922114839830357080L));
                JSONArray items = new JSONArray();
                for (int i = 0; i < nodes2.size(); i++) {
                    Element node = (Element) nodes2.get(i);

                    // 解析视频名称
                    Element nameElement = node.selectFirst(StringDecoder.decode(-6922115106118329432L));
                    String name = nameElement.text();

                    // 解析视频封面
                    Element coverElement = node.selectFirst(StringDecoder.decode(-6922115136183100504L));
                    String cover = coverElement.attr(StringDecoder.decode(-6922115226377413720L));

                    // 解析视频副标题
                    Element subTitleElement = node.selectFirst(StringDecoder.decode(-6922115286506955864L));
                    String subTitle = subTitleElement.text();

                    // 解析视频 ID
                    Element linkElement = node.selectFirst(StringDecoder.decode(-6922115346636498008L));
                    String link = linkElement.attr(StringDecoder.decode(-6922115436830811224L));
                    Matcher idMatcher = idPattern.matcher(link);
                    // Items whose link does not match idPattern are left out of the list.
                    if (idMatcher.find()) {
                        String id = idMatcher.group(1);

                        // 匹配到 ID 时加入到列表
                        JSONObject carousel = new JSONObject();
                        carousel.put(StringDecoder.decode(-6922115458305647704L), id);
                        carousel.put(StringDecoder.decode(-6922115488370418776L), name);
                        carousel.put(StringDecoder.decode(-6922115527025124440L), cover);
                        carousel.put(StringDecoder.decode(-6922115561384862808L), subTitle);
                        items.put(carousel);
                    }
                }
                data.put(StringDecoder.decode(-6922115612924470360L), items);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when parsing or building the categories fails.
        return StringDecoder.decode(-6922115634399306840L);
    }

    // 获取首页链接
    @Override
    public SiteRequest homeUrl() {
        // Fixed decoded URL, with no page or parameters added.
        String url = StringDecoder.decode(-6922114401743692888L);
        return new SiteRequest(url, buildHeaders());
    }

    // 初始化，加载上下文数据
    @Override
    public void init(Context context) {
        // super.init runs before any of this class's own setup.
        super.init(context);
        try {
            // If the decoded text is not valid JSON, the exception is only printed and config
            // stays null. The detail and player paths that reach config then fail and return their
            // fallbacks.
            config = new JSONObject(StringDecoder.decode(-6922101375107884120L));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must be assigned before randomUA runs, since randomUA opens the asset through
        // this.context.
        this.context = context;
        userAgent = randomUA();
    }

    // 解析视频播放地址
    @Override
    public String player(String url, String html) {
        try {
            // 解析 html 节点列表
            Element element = Jsoup.parse(html);
            // Every matching node's HTML is checked, but only the first whose trimmed markup
            // starts with the decoded prefix is used.
            ArrayList nodes = element.select(StringDecoder.decode(-6922118829854975064L));

            // 提取视频播放地址
            JSONObject player = new JSONObject();
            for (int i = 0; i < nodes.size(); i++) {
                Element node = (Element) nodes.get(i);
                String text = node.html().trim();
                if (text.startsWith(StringDecoder.decode(-6922118859919746136L))) {
                    // 123 and 125 are the char codes of '{' and '}', so this cuts from the first
                    // '{' to the last '}' inclusive. Example: var p = {"a":1}; gives {"a":1}.
                    // Without a '{', indexOf returns -1, substring throws, and the fallback is
                    // returned.
                    String json = text.substring(text.indexOf(123), text.lastIndexOf(125) + 1);
                    JSONObject data = new JSONObject(json);
                    // 如果找到数据源，则获取视频播放地址
                    if (config.has(data.getString(StringDecoder.decode(-6922118911459353688L)))) {
                        JSONObject source = config.getJSONObject(data.getString(StringDecoder.decode(-6922118932934190168L)));
                        String sourceUrl = data.getString(StringDecoder.decode(-6922118954409026648L));
                        // Mode 1 URL-decodes the address. Mode 2 Base64-decodes it, turns the
                        // bytes into a String with the platform default charset, then URL-decodes.
                        // Any other mode leaves the address as it is.
                        int sourceEncrypt = data.getInt(StringDecoder.decode(-6922118971588895832L));
                        if (sourceEncrypt == 1) {
                            sourceUrl = URLDecoder.decode(sourceUrl);
                        } else if (sourceEncrypt == 2) {
                            sourceUrl = URLDecoder.decode(new String(Base64.decode(sourceUrl, Base64.DEFAULT)));
                        }
                        // 添加视频前缀
                        sourceUrl = source.getString(StringDecoder.decode(-6922119005948634200L)) + sourceUrl;
                        // 构建返回数据
                        player.put(StringDecoder.decode(-6922119040308372568L), source.getInt(StringDecoder.decode(-6922119066078176344L)));
                        player.put(StringDecoder.decode(-6922119100437914712L), sourceUrl);
                    }
                    // The loop stops after the first prefixed node even when its source is not in
                    // config, leaving player empty.
                    break;
                }
            }

            // An empty object serializes as {} when no node matched or the source was unknown,
            // which differs from the fallback string.
            return player.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, such as invalid JSON or a missing field.
        return StringDecoder.decode(-6922119117617783896L);
    }

    // 获取视频播放地址链接
    @Override
    public SiteRequest playerUrl(String flag, String url) {
        // url is inserted without encoding between the decoded prefix and suffix.
        String finalUrl = StringDecoder.decode(-6922118679531119704L) + url + StringDecoder.decode(-6922118804085171288L);
        return new SiteRequest(finalUrl, buildHeaders());
    }

    // 获取随机 UA
    public String randomUA() {
        // 从资源文件中读取 UA 列表
        try (InputStream st = context.getAssets().open(StringDecoder.decode(-6922100825352070232L));
             DataInputStream ds = new DataInputStream(st)) {
            String key;
            // 随机 UA
            int length = ds.readInt();
            // The asset starts with a count n and then n ints. nextInt throws
            // IllegalArgumentException when n is 0 or negative, and that exception is not caught
            // here.
            int index = new Random().nextInt(length);
            // Skips the table entries before the chosen one. Each entry is a 4-byte int, so index
            // 2 skips 8 bytes.
            ds.skipBytes(index * 4);
            int value = ds.readInt();
            // Skips the rest of the table plus value bytes into the string data, so value is an
            // offset counted from the end of the table. Example: n=3, index 1, value 40 skips 4 +
            // 40 bytes.
            ds.skipBytes((length - 1 - index) * 4 + value);
            // readUTF reads a 2-byte length followed by modified UTF-8 bytes, so each entry in the
            // data area must be written in that format.
            key = ds.readUTF();
            return key;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decoded default used when the asset cannot be opened or read.
        return StringDecoder.decode(-6922100851121874008L);
    }

    // 将搜索页 HTML 解析为 JSON 数据
    @Override
    public String search(String url, String html) {
        try {
            // 解析 HTML
            Element element = Jsoup.parse(html);
            // 获取数据列表
            JSONObject data = new JSONObject();
            JSONArray array = new JSONArray();
            // Unlike in category, the name, cover and link are attributes of the item node itself.
            // Only the subtitle comes from a child element.
            ArrayList vodNodes = element.select(StringDecoder.decode(-6922119388200723544L));
            for (int i = 0; i < vodNodes.size(); i++) {
                Element vodNode = (Element) vodNodes.get(i);

                // 解析视频名称
                String name = vodNode.attr(StringDecoder.decode(-6922119555704448088L));

                // 解析视频封面
                String cover = vodNode.attr(StringDecoder.decode(-6922119581474251864L));

                // 解析视频副标题
                Element subTitleElement = vodNode.selectFirst(StringDecoder.decode(-6922119641603794008L));
                // A missing subtitle element gives null, and the text() call throws, sending the
                // whole search to its fallback.
                String subTitle = subTitleElement.text();

                // 解析视频 ID
                String link = vodNode.attr(StringDecoder.decode(-6922119701733336152L));
                Matcher idMatcher = idPattern.matcher(link);
                // Results whose link does not match idPattern are left out.
                if (idMatcher.find()) {
                    String id = idMatcher.group(1);

                    // 匹配到 ID 时加入到列表
                    JSONObject vod = new JSONObject();
                    vod.put(StringDecoder.decode(-6922119723208172632L), id);
                    vod.put(StringDecoder.decode(-6922119753272943704L), name);
                    vod.put(StringDecoder.decode(-6922119791927649368L), cover);
                    vod.put(StringDecoder.decode(-6922119826287387736L), subTitle);
                    array.put(vod);
                }
            }
            data.put(StringDecoder.decode(-6922119877826995288L), array);
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception in the try block.
        return StringDecoder.decode(-6922119899301831768L);
    }

    // 获取搜索页链接
    @Override
    public SiteRequest searchUrl(String keyword) {
        // The single-argument URLEncoder.encode uses the platform default charset. A null keyword
        // throws, and since nothing catches it here it reaches the caller.
        String url = StringDecoder.decode(-6922119121912751192L) + URLEncoder.encode(keyword) + StringDecoder.decode(-6922119349546017880L);
        return new SiteRequest(url, buildHeaders());
    }
}
