final class BounceSprite extends GameBase
{
    public BounceSprite(int slot, int x, int y, float amplitude)
    {
        this.slot = slot;
        this.x = x;
        this.delay = 0;

        this.baseY = y;
        this.angle = 90;
        this.speed = 7;

        this.amplitude = amplitude;

        this.damping = 0.3f;
        this.nextDamping = 0.2f;
    }

    /**
     * Returns false and only counts down while delay is above zero; after that every call moves
     * the bounce.
     */
    public final boolean advance()
    {
        if (delay == 0)
        {
            angle += speed;
            // Each half sine turn is one bounce. The first uses nextDamping, later ones damping:
            // speed 7 becomes 7 / 0.3 ≈ 23.3 and the amplitude drops to a fifth.
            if (angle >= 180)
            {
                angle = 0;

                float d = damping;
                if (nextDamping > 0)
                {
                    d = nextDamping;
                    nextDamping = 0;
                }

                amplitude = Math.max(amplitude * d, 0);
                speed /= (d + 0.1f);
            }

            return true;
        }

        delay--;

        return false;
    }

    public final void draw()
    {
        // abs keeps the sprite at or above baseY, and adding 0.5 rounds to the nearest pixel.
        graphics.drawSprite(slot,
                x,
                (int)(baseY - Math.abs(Math.sin(Math.toRadians(angle)) * amplitude) + 0.5),
                3);
    }

    private int slot;
    private int x;
    private float baseY; // Posicion vertical de salto.
    private float angle; // Angulo del senoidal.
    private float speed; // Velocidad del salto.
    private int delay; // Retardo antes de saltar.
    private float amplitude; // Amplitud del salto.

    private float damping; // Factor de atenuacion de la amplitud para cada nuevo salto.
    private float nextDamping; // Factor de atenuacion usado solo en el primer rebote.
}
