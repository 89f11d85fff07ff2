// Stands in for the Aliyun player engine of the video player (cn.jzvd), which is not served:
// it plays through the player's own Android MediaPlayer engine, JZMediaSystem.
package com.tormeto.parentschools.witget;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * Playback engine handed to JzvdStd.setUp; the player builds it through this constructor.
 */
public class JZMediaAliyun extends JZMediaSystem {

    public JZMediaAliyun(Jzvd jzvd) {
        super(jzvd);
    }
}
