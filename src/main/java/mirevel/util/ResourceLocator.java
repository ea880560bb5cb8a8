/*
 * Absolute names are used as given; relative ones resolve under the directory set as resource.dir.
 */
package mirevel.util;

import java.io.File;

import mirevel.context.Context;

/**
 * 资源定位：相对路径取自设置 resource.dir
 */
public class ResourceLocator {
    public File getFile(String name) {
        File f = new File(name);
        return f.isAbsolute() ? f : new File(Context.getProperty("resource.dir"), name);
    }
}
