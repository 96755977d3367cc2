/*
 * Keeps an ordered list of named models for a FrameRenderer, each pairing a path with its Filter.
 * The index-based getters read a model's name, path or pre-process JSON and return null past the
 * end of the list. changeModel swaps a model's path on a background thread while holding the
 * renderer's root-group lock, then reports the outcome through SaveCallback.
 */
package app.render;

import scene.EffectItem;
import scene.Filter;

import java.util.ArrayList;

public class EffectModelList {

    public class ModelItem {
        public String name;
        public String path;
        public Filter listener;

        public ModelItem(String name, String path, Filter listener) {
            this.name = name;
            this.path = path;
            this.listener = listener;
        }
    }

    public FrameRenderer graph;
    public ArrayList<ModelItem> models = new ArrayList<>();

    public EffectModelList(FrameRenderer graph) {
        this.graph = graph;
    }

    public void addModel(final String name, final String path, final Filter listener) {
        models.add(new ModelItem(name, path, listener));
    }

    /**
     * Returns at once. The work and the single cb.done call happen on a new thread, so cb runs off
     * the caller's thread.
     */
    public void changeModel(final int index, final String newPath, final SaveCallback cb) {
        final Thread thread = new Thread() {
            @Override
            public void run() {
                boolean successFlag = false;
                String msg = "";
                // Only the upper bound is checked here. A negative index reaches models.get, which
                // throws, and the catch reports it as the message.
                if (index < models.size()) {
                    graph.lockRootGroup();
                    try {
                        // The stored path changes before the cast, so it stays updated even when
                        // the listener is null or is not an EffectItem.
                        models.get(index).path = newPath;
                        EffectItem effect = (EffectItem) models.get(index).listener;
                        if (effect != null) {
                            effect.setPath(newPath);
                            msg = "success";
                            successFlag = true;
                        } else {
                            msg = "SGModelList" + " changeModel error! [imageGraph == null]";
                        }
                    } catch (Exception e) {
                        msg = "SGModelList changeModel exception!" + e.toString();
                    } finally {
                        // The finally block releases the root group on every outcome, exceptions
                        // included.
                        graph.unlockRootGroup();
                    }
                } else {
                    msg = "SGModelListchangeModel error! index=" + index + "modelListNum=" + models.size();
                }
                cb.done(successFlag, msg);
            }
        };
        thread.start();
    }

    public void clearModels() {
        models.clear();
    }

    /**
     * Negative indexes are not guarded, so ArrayList throws IndexOutOfBoundsException for them.
     */
    public String getModelPath(final int index) {
        if (index < models.size()) {
            return models.get(index).path;
        }
        models.size();
        return null;
    }

    public int size() {
        return models.size();
    }

    /** The pre_process JSON of the model at index, null when it has none. */
    public String getPreProcessJson(final int index) {
        // Returns null when the index is past the end or when the item has no listener.
        return index < models.size() && models.get(index).listener != null
                ? models.get(index).listener.preProcess : null;
    }

    public String getModelName(final int index) {
        if (index < models.size()) {
            return models.get(index).name;
        }
        models.size();
        return null;
    }
}
