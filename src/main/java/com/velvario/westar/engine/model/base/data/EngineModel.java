package com.velvario.westar.engine.model.base.data;

/**
 * The engine's model, one for the program, that views hold a reference to.
 */
public final class EngineModel {

    private static final EngineModel instance = new EngineModel();

    private EngineModel() {
    }

    public static EngineModel getInstance() {
        return instance;
    }
}
