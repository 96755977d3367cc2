/*
 * Plain data holder for an ad: title, subtitle, link, icon link and priority, all public and
 * mutable. The two-argument constructor leaves link, icon link and priority null; priority is a
 * boxed Integer, so getPriority may return null.
 */
package ads2;

public class AdInfo {
    public String iconUrl;
    public String url;
    public String title;
    public String subtitle;
    public Integer priority;

    public AdInfo(String title, String subtitle) {
        this(title, subtitle, null, null, null);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
    public Integer getPriority(){
        return priority;
    }

    public AdInfo(String title, String subtitle, String url, String iconUrl, Integer priority){
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.iconUrl = iconUrl;
        this.priority = priority;
    }
}
