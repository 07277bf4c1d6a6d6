package com.velvario.westar.engine.core.image;

import com.velvario.westar.engine.model.common.image.ImageSource;

/**
 * One image to load: the id its listener knows it by, where it comes from and its path.
 */
public class ImageRequest {

    public final Integer id;

    public final ImageSource source;

    public final String path;

    public ImageRequest(Integer id, ImageSource source, String path) {
        this.id = id;
        this.source = source;
        this.path = path;
    }
}
