package tordalix.app.ads.model;

/** How often a network comes first when the ads of a kind are ordered by weight. */
public class AdWeight {
    public Integer adType;
    public Integer weight;

    public AdWeight(Integer adType, Integer weight) {
        this.adType = adType;
        this.weight = weight;
    }
}
