final class PlayScreen extends GameEngineBase
{
    public final void enter()
    {
        // 2130706880: bonus.jpg
        graphics.setVolume(44, 2130706880);
        graphics.timeout = 44;
        applyBackdrop();

        deadline = elapsed + 250;

        sounds.clear();
        sounds.playLooped(3, 1);
    }

    public final void update()
    {
        saveIfDirty();

        if (!gameState.active)
        {
            if (elapsed >= deadline || resources.hasLabels)
                startRound(6);
        }
    }

    public final void leave()
    {
        graphics.setDelay(44);
    }

    public final void onShow()
    {
    }

    public final void onHide()
    {
    }

    public final void render()
    {
        graphics.clear(0, 0, graphics.width, graphics.height);

        if (renderer.phase == 1)
        {
            CarouselStyle st = PlayScreen.buttonSprites[2];

            // Sprite izquierdo.
            graphics.drawStyle(PlayScreen.buttonSprites[1]);

            int h = PlayScreen.buttonSprites[1].width + graphics.scale(8);
            int textWidth = h + graphics.scale(40);
            double dw = graphics.scale(20);

            int totalWidth = h + textWidth + (int)(dw * 2) + st.width;

            int drawY = graphics.centerX - (totalWidth >> 1);

            graphics.drawLayer(resources.getLayer(7), graphics.left, drawY, 17);
            drawY += h;
            graphics.drawLayer(resources.getLayer(8), graphics.left, drawY, 17);

            // Sprite derecho (Fondo).
            graphics.drawStyle(st);

            // Texto mensaje, letra a letra con ondulacion y color cambiante.
            double baseY = drawY + textWidth;
            Layer ss = resources.getLayer(9);
            int count = ss.size();

            int lineWidth = 0;
            for (int j = 0; j < count; j++)
                lineWidth += graphics.measure(ss.slice(j, j + 1));

            int drawX = graphics.width - lineWidth >> 1;
            double angulo = elapsed / 5.0;
            for (int j = 0; j < count; j++)
            {
                // Calcular los componentes RGB.
                int r = (int)(127 + 127 * Math.sin(angulo));
                int g = (int)(127 + 127 * Math.cos(angulo * 0.75));
                int b = (int)(127 + 127 * Math.sin(angulo + 0.5));
                angulo += .156;

                // Pintar el degradado.
                st.paint.color = 0xFF000000 | (r << 16) | (g << 8) | b;

                Layer tmp = ss.slice(j, j + 1);

                graphics.drawLayer(tmp, drawX, (int)(baseY + dw * Math.sin(angulo * 1.5)));
                drawX += graphics.measure(tmp);
            }
            return;
        }

        if (renderer.phase > 1)
        {
            int lineHeight = PlayScreen.buttonSprites[1].width;
            int h = PlayScreen.buttonSprites[2].width + graphics.scale(16);
            int totalWidth = h + lineHeight * 3;
            int drawY = graphics.centerX - (totalWidth >> 1);

            PlayScreen.buttonSprites[2].paint.color = 0xFFFFFFFF;
            graphics.drawStyle(PlayScreen.buttonSprites[2]);
            graphics.drawLayer(resources.getLayer(10), graphics.left, drawY, 17);
            drawY += h;

            graphics.drawStyle(PlayScreen.buttonSprites[1]);
            graphics.drawLayer(resources.getLayer(11), graphics.left, drawY, 17);
            drawY += lineHeight;

            graphics.drawLayer(resources.getLayer(12), graphics.left, drawY, 17);
            graphics.drawLayer(resources.getLayer(13), graphics.left, drawY + lineHeight, 17);
        }
    }

    public final void onDispose()
    {
    }
}
