package com.JokerN.BestMusicPlayer3D;

import com.JokerN.BestMusicPlayer3D.Model.Model;
import com.badlogic.gdx.graphics.Texture;

/**
 * Stand-in for the maker's 3D engine (not served): the art texture a model is drawn with. A plain
 * holder; no model is built here, so getModel() stays null.
 */
public class AnimationPack {
    private Texture texture;
    private int columns;
    private int rows;
    private Model model;

    public AnimationPack(Texture texture, int columns, int rows) {
        this.texture = texture;
        this.columns = columns;
        this.rows = rows;
    }

    public Model getModel() {
        return model;
    }
}
