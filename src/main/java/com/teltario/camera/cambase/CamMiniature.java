/*
 * Still-capture mode that adds nothing to CamStill beyond its own constructor.
 */
package com.teltario.camera.cambase;

import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraAppController;

public class CamMiniature extends CamStill {
    public CamMiniature(CameraAppController controller, CameraModel model)
    {
        super(controller, model);
    }
}
