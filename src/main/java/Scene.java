/**
 * The scene being played and the sprite data it holds.
 */
public class Scene {
    public int id;
    public SpriteData[] spriteData;

    public Scene(int id, SpriteData[] spriteData) {
        this.id = id;
        this.spriteData = spriteData;
    }

    public SpriteData getSpriteData(int index) {
        return spriteData[index];
    }
}
