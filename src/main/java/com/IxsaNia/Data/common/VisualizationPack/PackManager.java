/*
 * Fetches a remote index of visualization packs and downloads a chosen pack's files into local
 * storage, registering the result as a visualization preset. loadPack must run first: it fills the
 * shared pack list, moves state to 2 once the index parses (3 on failure), and hands the list to
 * the theme provider. downloadPack looks up a pack in that list, reads the pack's own config,
 * checks its paths against the local base, then downloads the listed files. A single downloading
 * flag allows only one pack download at a time, and progress percentages go to an optional
 * listener.
 */
package com.IxsaNia.Data.common.VisualizationPack;

import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.ManagerState;
import com.IxsaNia.Data.common.Visualization.ConfigReader;
import com.IxsaNia.Data.common.Visualization.VisualizationPreset;
import com.IxsaNia.theme.provider.impl.ThemesProvider;
import com.kim.dowloadfilehepler.DownloadHelper;
import com.kim.dowloadfilehepler.DownloadListener;
import com.kim.dowloadfilehepler.DownloadStreamListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PackManager implements ManagerState{
    /**
     * Optional receiver of download percentages; it is read when each progress event is delivered,
     * so it can be set or cleared while a download runs.
     */
    private PackManager.updateDownloadingProgress updateDownloadingProgress = null;

    public interface updateDownloadingProgress{
        void onDownloadingProgress(int percent);
    }

    public PackManager.updateDownloadingProgress getUpdateDownloadingProgress() {
        return updateDownloadingProgress;
    }

    public void setUpdateDownloadingProgress(PackManager.updateDownloadingProgress updateDownloadingProgress) {
        this.updateDownloadingProgress = updateDownloadingProgress;
    }

    /**
     * Starts at 0; loadPack sets 1 when a load begins, 2 after the index parses and 3 when the
     * download or the parse fails.
     */
    private int state = 0;

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * True from the start of downloadPack's config fetch until a success or failure callback
     * clears it; a second request made meanwhile is refused with a toast.
     */
    private boolean downloading;

    /**
     * Packs from the most recent loadPack; downloadPack searches only this list.
     */
    private List<Pack> list = new ArrayList<>();

    /**
     * Resolves child against base and compares canonical paths, so '..' segments are applied
     * before the check. Example: base /b with child 'x/../../c' resolves to /c and fails, while
     * child '' resolves to /b and passes. Appending the separator keeps /bc from counting as
     * inside /b. Any IOException counts as outside.
     */
    private static boolean isInside(File base, String child) {
        try {
            String basePath = base.getCanonicalPath();
            String childPath = new File(base, child).getCanonicalPath();
            return childPath.equals(basePath) || childPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void loadPack(){
        state = 1;
        // Cleared before the request, so a failed load leaves the list empty.
        list.clear();
        DownloadHelper.with(IxsaNiaPlayer.getInstance()).dowloadStream("https://themes.example/IxsaNiaPlayer/themes/configs.ini", "config", new DownloadStreamListener() {
            @Override
            public void onDownloaded(InputStream inputStream) {
                ConfigReader cf= new ConfigReader(inputStream);
                if (cf.load()){
                    // A missing count gives 0, which still ends with state 2 and an empty list
                    // passed to the theme provider.
                    int num_packs=cf.getInteger("num_packs",0);
                    // Walks the indices downward, so with num_packs 3 the list holds pack_2,
                    // pack_1, pack_0 in that order.
                    for (int i=num_packs-1;i>=0;i--){
                        Pack pack = new Pack();
                        // A missing id becomes -1, and downloadPack matches ids exactly, so all
                        // such packs share that id.
                        pack.setId(cf.getInteger("pack_"+i+"_id",-1));
                        pack.setCategory(cf.getString("pack_"+i+"_category","unknow"));
                        pack.setName(cf.getString("pack_"+i+"_name","unknow"));
                        pack.setSubPath(cf.getString("pack_"+i+"_path",""));
                        // The config, preview and thumbnail addresses all sit under the pack's
                        // sub-path; downloadPack later depends on the previews starting with that
                        // same prefix.
                        pack.setConfigs("https://themes.example/IxsaNiaPlayer/themes/" + pack.getSubPath() + "/" + cf.getString("pack_"+i+"_download_config",""));
                        pack.setPreview_url("https://themes.example/IxsaNiaPlayer/themes/" + pack.getSubPath() + "/" + cf.getString("pack_"+i+"_preview_image",""));
                        pack.setPreview_thumb_url("https://themes.example/IxsaNiaPlayer/themes/" + pack.getSubPath() + "/" + cf.getString("pack_"+i+"_preview_thumb_image",""));
                        list.add(pack);
                    }
                    state = 2;
                    ThemesProvider.getInstance().loadThemeFromPack(list);
                }else {
                    state=3;
                }
            }

            @Override
            public void onFailed(Exception e) {
                state=3;
            }
        });
    }
    /**
     * Linear search; when ids repeat, the first pack in the list wins.
     */
    public void downloadPack(int id){
        Pack p=null;
        for (Pack pack : list){
            if(pack.getId() == id){
                p=pack;
                break;
            }
        }
        final Pack pack = p;
        if (pack ==null){
            IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IxsaNiaPlayer.getInstance(),"Can't download this pack!!!",Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        if (downloading){
            IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IxsaNiaPlayer.getInstance(),"Can't download at this time!Please wait for others done!!!",Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        // Set before the asynchronous call and cleared in every callback path below, including the
        // branch that rejects the config.
        downloading=true;
        DownloadHelper.with(IxsaNiaPlayer.getInstance()).dowloadFirstFileStream(pack.getConfigs(), pack.getName(), new DownloadStreamListener() {
            @Override
            public void onDownloaded(InputStream inputStream) {
                final VisualizationPreset preset = new VisualizationPreset();
                ConfigReader cf= new ConfigReader(inputStream);
                // Rejects the pack when its config fails to load or its sub-path resolves outside
                // the base path, such as a sub-path of '../x'.
                if (cf.load() && isInside(new File(String.valueOf(IxsaNiaPlayer.base_path)), pack.getSubPath())){
                    String folder=pack.getSubPath();
                    String src_path = "https://themes.example/IxsaNiaPlayer/themes/" + folder + "/";
                    String des_path = IxsaNiaPlayer.base_path + folder + "/";
                    int num_files=cf.getInteger("file_num",0);
                    preset.setId(pack.getId());
                    preset.setCategory(pack.getCategory());
                    preset.setName(pack.getName());
                    preset.setPath(des_path);
                    preset.setPreview_image("file:///"+pack.getPreview_url().replace(src_path,preset.getPath()));
                    preset.setPreview_thumb_image("file:///"+pack.getPreview_thumb_url().replace(src_path,preset.getPath()));
                    System.out.println("abcd-"+preset.getPreview_image());
                    ArrayList<String> downloadUrls = new ArrayList<>();
                    ArrayList<String> fileNames = new ArrayList<>();
                    for (int j=0;j<num_files;j++){
                        String file = cf.getString("file_"+j,"");
                        // Entries that resolve outside the pack folder are dropped without any
                        // message.
                        if (!isInside(new File(des_path), file)){
                            continue;
                        }
                        // Any name containing '.ini' becomes the preset's config file; when
                        // several are listed, the last one wins.
                        if (file.contains(".ini")){
                            preset.setConfigFile(file);
                        }
                        // An empty name passes isInside because it resolves to the folder itself,
                        // so it is filtered out only here.
                        if (!file.equals("")){
                            downloadUrls.add(src_path+file);
                            fileNames.add(file);
                        }
                    }
                    // downloadUrls and fileNames are filled together, so each index pairs a remote
                    // address with its local file name.
                    DownloadHelper.with(IxsaNiaPlayer.getInstance()).dowloadFiles(downloadUrls, "I3DMusicOnline/" + folder + "/", pack.getName(), fileNames, new DownloadListener() {
                        @Override
                        public void onDownloaded() {
                            // The flag is cleared first so another download may start; the preset
                            // is then added, made current and saved, in that order.
                            downloading=false;
                            IxsaNiaPlayer.showToast("Downloaded!");
                            IxsaNiaPlayer.getInstance().getVisualizationPresetManager().addNewPreset(preset);
                            IxsaNiaPlayer.getInstance().getVisualizationPresetManager().setCurrentPreset(preset);
                            IxsaNiaPlayer.getInstance().getVisualizationPresetManager().saveData();
                        }

                        @Override
                        public void onDownloadingProgress(final int percent) {
                            // Each percentage is posted through the application's handler, and the
                            // null check runs when the post is delivered.
                            IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (updateDownloadingProgress !=null){
                                        updateDownloadingProgress.onDownloadingProgress(percent);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(Exception e) {
                            downloading=false;
                            IxsaNiaPlayer.showToast("Can't download this pack!!!");
                        }
                    });
                }else {
                    downloading=false;
                    IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(IxsaNiaPlayer.getInstance(),"Can't download this pack!!!",Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
            }

            @Override
            public void onFailed(Exception e) {
                downloading=false;
                IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IxsaNiaPlayer.getInstance(),"Can't download this pack!!!",Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
