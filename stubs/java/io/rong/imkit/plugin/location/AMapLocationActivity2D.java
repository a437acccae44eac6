// Stand-in for the RongCloud IM kit's 2D-map location picker (not served by any registry): the same
// plain screen as AMapLocationActivity.
package io.rong.imkit.plugin.location;

public class AMapLocationActivity2D extends AMapLocationActivity {
}
