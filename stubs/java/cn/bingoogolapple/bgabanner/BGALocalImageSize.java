// Stand-in for BGABanner's BGALocalImageSize (cn.bingoogolapple:bga-banner, not served for androidx):
// the size range of local banner images; the stand-in lets each page's ImageView scale them instead.
package cn.bingoogolapple.bgabanner;

public class BGALocalImageSize {

    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
    }
}
