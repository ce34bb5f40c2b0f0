package ahf.gdx.render;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import ahf.gdx.shape.Figure;

/**
 * Mesh layout always starts with a 2-component position attribute. The base builder is started
 * with that layout on construction.
 */
public final strictfp class AttributeMesh extends BuilderHolder {

    public AttributeMesh() {
        super();
        builder.begin(new VertexAttributes(new VertexAttribute(Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE)));
    }
    public AttributeMesh(VertexAttribute... attributes) {
        super();
        
        VertexAttribute[] fullAttributes = new VertexAttribute[attributes.length + 1];
        fullAttributes[0] = new VertexAttribute(Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE);
        // Each caller attribute is copied into the slot after the position, keeping its order.
        for(int i = 0; i < attributes.length; i++) fullAttributes[i+1] = attributes[i].copy();
        
        builder.begin(new VertexAttributes(fullAttributes));
    }
    
    public final strictfp void addPolygon(Figure contour) {
        builder.addPath(contour);
    }
}
