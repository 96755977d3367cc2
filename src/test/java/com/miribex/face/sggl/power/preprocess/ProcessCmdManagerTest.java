/*
 * Writes a scene whose first model lists two pre_process steps and whose second lists none,
 * prepares it through a FrameRenderer, then hands the renderer's effect models to the
 * ProcessCmdManager singleton. The checks read the steps back by model index: model 0 yields "ai"
 * with value "sr" followed by "cut", and model 1 yields an empty list rather than an error.
 */
package com.miribex.face.sggl.power.preprocess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.render.FrameRenderer;
import scene.SceneGraph;

import static org.junit.Assert.assertEquals;

/** Each model's pre_process list, read from the scene, in order and aligned with the models. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessCmdManagerTest {
    @Test
    public void stepsComeInTheirOrderAndAModelWithoutStepsGetsAnEmptyList() throws Exception {
        // A temp folder so the scene and its image can be written without touching the sample
        // material.
        File folder = Files.createTempDirectory("sggl").toFile();
        // Both layers point at the same copied image; only the scene's models differ.
        Files.copy(new File("../stubs/server/data/materials/sggl_neon/layer_fg.png").toPath(), new File(folder, "a.png").toPath());
        String json = "{\"layers\":[{\"name\":\"m0\",\"path\":\"a.png\"},{\"name\":\"m1\",\"path\":\"a.png\"}],\"models\":["
                + "{\"layer\":\"m0\",\"pre_process\":{\"process_list\":[{\"type\":\"image\",\"name\":\"ai\",\"value\":\"sr\"},{\"type\":\"image\",\"name\":\"cut\"}]}},"
                + "{\"layer\":\"m1\"}]}";
        Files.write(new File(folder, "index.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        FrameRenderer renderer = new FrameRenderer(RuntimeEnvironment.getApplication());
        // prepare fills renderer.effectModels, which the manager reads below.
        SceneGraph.fromFile(new File(folder, "index.json").getPath()).prepare(renderer);

        ProcessCmdManager manager = ProcessCmdManager.getInstance();
        manager.setEffectProcessList(renderer.effectModels);
        ProcessListForModel first = manager.getModelProcessList(0);
        assertEquals(2, first.getSize());
        assertEquals("ai", first.getProcessBeanFromProcessList(0).getName());
        assertEquals("sr", first.getProcessBeanFromProcessList(0).getValue());
        assertEquals("cut", first.getProcessBeanFromProcessList(1).getName());
        // Index 1 must still have an entry, aligned with the second model, even though its scene
        // entry has no pre_process.
        assertEquals(0, manager.getModelProcessList(1).getSize());
    }
}
