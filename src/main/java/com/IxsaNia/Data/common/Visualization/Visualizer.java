/*
 * Manages a visualization preset's fade in, its fade out and its trial lifetime, and keeps a GL
 * texture of the current song's album art in an AnimationPack. init loads placeholder art and
 * requests the song's art. draw runs once per frame, updating alpha and counting down the
 * lifetime. setNextVisualizer, or a timeout, starts a fade out; once alpha passes 1 it switches to
 * the next preset or reports the timeout. Art locations are resolved on the Android handler, and
 * the textures are built on the libGDX render thread, which also disposes the texture each new one
 * replaces.
 */
package com.IxsaNia.Data.common.Visualization;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.JokerN.BestMusicPlayer3D.AnimationPack;
import com.JokerN.BestMusicPlayer3D.Model.Model;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class Visualizer  {
    /**
     * The action is chosen when a fade out starts and runs once that fade out completes.
     */
    private static enum Action{
        NEXT,
        DEAD
    }
    private Action action;
    private VisualizationPreset next;
    /**
     * This is the signed per-frame change of alpha. A positive step lowers alpha, so inverseAlpha
     * rises and the visualizer fades in; a negative step raises alpha towards the switch.
     */
    private float  alphaStep = 0.1f;
    protected boolean isLoaded = false;
    /**
     * Counts the frames left for a locked preset; each draw decrements it, and init does not reset
     * it.
     */
    private int lifeTime = 1000;
    private boolean isUnlocked=false;

    public boolean isUnlocked() {
        return isUnlocked;
    }

    public void setUnlocked(boolean unlocked) {
        isUnlocked = unlocked;
    }

    public interface OnTimeoutListener{
        void onTimeOut(Visualizer visualizer);
    }

    public OnTimeoutListener getOnTimeoutListener() {
        return onTimeoutListener;
    }

    public void setOnTimeoutListener(OnTimeoutListener onTimeoutListener) {
        this.onTimeoutListener = onTimeoutListener;
    }

    OnTimeoutListener onTimeoutListener=null;

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * This must run on the GL thread, because it binds a texture and uploads to it. The bitmap is
     * recycled after the upload, so callers must not use it again.
     */
    private Texture texFromBitmap(Bitmap resource){
        Texture tex = new Texture(resource.getWidth(), resource.getHeight(), Pixmap.Format.RGBA8888);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, tex.getTextureObjectHandle());
        GLUtils.texImage2D(GL20.GL_TEXTURE_2D, 0, resource, 0);
        Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
        resource.recycle();
        return tex;
    }

    public AnimationPack getArt() {

        return art;
    }

    private boolean isActive = true;
    private float alpha = 0;
    /**
     * While alpha lies within 0..1, inverseAlpha is set to 1 - alpha; for example, alpha 0.3 gives
     * 0.7.
     */
    protected float  inverseAlpha = 0;
    private String sku=null;

    public void setSku(String sku) {
        this.sku = sku;
    }


    private AnimationPack art=null;
    /**
     * The texture of art, disposed once a new art replaces it.
     */
    private Texture artTexture=null;

    public Visualizer(VisualizationPreset preset){
        this.preset=preset;
    }

    protected VisualizationPreset preset= null;

    private String path="";
    public void init(){

        // The placeholder art is shown at once, before the asynchronous fetch in changeArt
        // completes.
        Bitmap bitmap=BitmapFactory.decodeResource(IxsaNiaPlayer.getInstance().getResources(), jokern.noitification.res.R.drawable.logo_art);
        Texture old=artTexture;
        artTexture=texFromBitmap(bitmap);
        art= new AnimationPack(artTexture,1,1);
        // The previous texture is disposed only after the new one has been wrapped, so art never
        // points at a disposed texture.
        if(old!=null)
            old.dispose();

        changeArt(IxsaNiaPlayer.getInstance().getCurrent_song());

        alpha=1f;
        inverseAlpha = 1.0f-alpha;
        alphaStep=0.1f;
        // Because lifeTime is not reset, initialising a locked preset again after it has expired
        // shows no trial notice.
        if(!isUnlocked && lifeTime > 0) {
            IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IxsaNiaPlayer.getInstance(), "This preset is a trial !" +
                            "It will be off after a few of minutes!Please purchase to use forever!", Toast.LENGTH_LONG).show();
                }
            });
        }
        isActive = true;
    }
    public void draw(SpriteBatch spriteBatch, float[] fft) {
        // Once alpha drops below 0 the fade in is over, and alpha stays unchanged until a fade out
        // resets it to 0 or more.
        if (alpha >= 0) {
            if (alpha >= 0f && alpha <= 1f) {
                inverseAlpha = 1.0f - alpha;
            }

            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
            // This fires at most once per fade, because isActive is cleared after the action. For
            // example, starting from alpha 0 with a step of -0.1, alpha passes 1 after about ten
            // frames and the next preset is set.
            if (alpha > 1.0f && isActive) {
                switch (action) {
                    case  NEXT:
                        IxsaNiaPlayer.getInstance().getVisualizationPresetManager().setCurrentPreset(next);
                        break;
                    case  DEAD:
                        if(onTimeoutListener!=null)
                            onTimeoutListener.onTimeOut(this);
                        IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IxsaNiaPlayer.getInstance(), "Time out!You need to purchase it for continue!", Toast.LENGTH_LONG).show();
                            }
                        });
                    default:
                        break;
                }
                isActive = false;
            }
            alpha-=alphaStep;
        }
        lifeTime--;
        // A timeout comes either from the preset itself or from a locked preset running out of
        // frames; a locked preset times out after 1000 draws.
        if(preset.isTimeOut() || (!isUnlocked && lifeTime <=0)) {
            preset.timeOut();
            // A positive step means no fade out is running, so the DEAD fade starts only once and
            // never overrides a NEXT fade already in progress.
            if(alphaStep>0) {
                alphaStep = -0.1f;
                isActive = true;
                // The clamp makes a finished fade in, whose alpha is below 0, restart its rise
                // from 0 rather than from a negative value.
                alpha = Math.max(alpha, 0.0f);
                action = Action.DEAD;
            }
        }

    }

    /**
     * Starts a fade out; the switch to the given preset happens later in draw, once alpha exceeds
     * 1.
     */
    public void setNextVisualizer(VisualizationPreset preset){
        alphaStep=-0.1f;
        isActive=true;
        this.next = preset;
        alpha = Math.max(alpha, 0.0f);
        action = Action.NEXT;
    }

    public void release(){
        // With this small positive step, alpha falls slowly, and a fade out in progress stops
        // rising.
        alphaStep = 0.01f;
        isLoaded=false;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Resolves the song's art location on the handler, then builds the texture on the render
     * thread through postRunnable.
     */
    public void changeArt(final Song song){
        try {
            IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    String art_url;
                    // Online songs supply their artwork URL; any other song is looked up as an
                    // offline song through the offline provider's media.
                    if(song instanceof OnlineSong){
                        OnlineSong onlineSong = (OnlineSong)song;
                        art_url = onlineSong.getFullArtworkUrl();
                    }
                    else{
                        art_url = OfflineProvider.getInstance(IxsaNiaPlayer.getInstance().getApplicationContext()).getMedia().getAlbumArtOfSong((OfflineSong)song);
                    }
                    // When there is no art location, the placeholder logo is loaded again.
                    if(art_url == null){
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapFactory.decodeResource(IxsaNiaPlayer.getInstance().getResources(), jokern.noitification.res.R.drawable.logo_art);
                                Model m = null;
                                    // The model keeps drawing from the pack it holds, so it is
                                    // pointed at the new pack before the old texture is disposed.
                                    if(art!=null){
                                        m = art.getModel();
                                    }
                                Texture old = artTexture;
                                artTexture = texFromBitmap(bitmap);
                                art = new AnimationPack(artTexture, 1, 1);
                                if(m!=null)
                                    m.setPack(art);
                                if(old!=null)
                                    old.dispose();
                            }
                        });
                    }

                    else {
                        if(Gdx.graphics.getWidth()>0 && Gdx.graphics.getWidth()>0) {
                            // Glide decodes the bitmap at a size that takes the screen width for
                            // both dimensions, then hands it to the render thread.
                            Glide.with(IxsaNiaPlayer.getInstance()).load(art_url).asBitmap().into(new SimpleTarget<Bitmap>(Gdx.graphics.getWidth(), Gdx.graphics.getWidth()) {
                                @Override
                                public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {


                                    System.out.println("onResourceReady:" + song.getTitle());
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            Model m = null;
                                            if(art!=null){
                                                m = art.getModel();
                                            }
                                            Texture old = artTexture;
                                            artTexture = texFromBitmap(resource);
                                            art = new AnimationPack(artTexture,1,1);
                                            if(m!=null)
                                                m.setPack(art);
                                            if(old!=null)
                                                old.dispose();
                                            System.out.println("onResourceReady-m:" + m +"art:" +art);
                                        }
                                    });

                                }
                            });
                        }
                        else
                            Log.d("kimkaka","simple target <= 0");

                    }
                }


            });
        }
        catch (Exception e){

        }
        }



}
