final class PlayScreen extends GameEngineBase
{
    public final void enter()
    {
        // 2130706880: bonus.jpg
        graphics.loadSprite(44, 2130706880);
        graphics.currentBackdrop = 44;
        useScreenRegion();

        timeoutTick = elapsedTick + 250;

        sounds.clear();
        sounds.playLooped(3, 1);
    }

    public final void update()
    {
        clearForRepaint();

        if (!pendingSwitch.requested)
        {
            if (elapsedTick >= timeoutTick || platform.tapDown)
                requestState(6);
        }
    }

    public final void exit()
    {
        graphics.unloadSprite(44);
    }

    public final void pause()
    {
    }

    public final void resume()
    {
    }

    public final void draw()
    {
        graphics.eraseRect(0, 0, graphics.width, graphics.height);

        if (gameBoard.boardsEmptied == 1)
        {
            CarouselStyle st = PlayScreen.textStyles[2];

            // Sprite izquierdo.
            graphics.setStyle(PlayScreen.textStyles[1]);

            int h = PlayScreen.textStyles[1].height + graphics.scaleY(8);
            int textWidth = h + graphics.scaleY(40);
            double dw = graphics.scaleY(20);

            int totalWidth = h + textWidth + (int)(dw * 2) + st.height;

            int drawY = graphics.centerY - (totalWidth >> 1);

            graphics.drawLayer(platform.getText(7), graphics.centerX, drawY, 17);
            drawY += h;
            graphics.drawLayer(platform.getText(8), graphics.centerX, drawY, 17);

            // Sprite derecho (Fondo).
            graphics.setStyle(st);

            // Texto mensaje, letra a letra con ondulacion y color cambiante.
            double baseY = drawY + textWidth;
            Layer ss = platform.getText(9);
            int count = ss.length();

            int lineWidth = 0;
            for (int j = 0; j < count; j++)
                lineWidth += graphics.measure(ss.substring(j, j + 1));

            int drawX = graphics.width - lineWidth >> 1;
            double angulo = elapsedTick / 5.0;
            for (int j = 0; j < count; j++)
            {
                // Calcular los componentes RGB.
                int r = (int)(127 + 127 * Math.sin(angulo));
                int g = (int)(127 + 127 * Math.cos(angulo * 0.75));
                int b = (int)(127 + 127 * Math.sin(angulo + 0.5));
                angulo += .156;

                // Pintar el degradado.
                st.paint.color = 0xFF000000 | (r << 16) | (g << 8) | b;

                Layer tmp = ss.substring(j, j + 1);

                graphics.drawLayer(tmp, drawX, (int)(baseY + dw * Math.sin(angulo * 1.5)));
                drawX += graphics.measure(tmp);
            }
            return;
        }

        if (gameBoard.boardsEmptied > 1)
        {
            int lineHeight = PlayScreen.textStyles[1].height;
            int h = PlayScreen.textStyles[2].height + graphics.scaleY(16);
            int totalWidth = h + lineHeight * 3;
            int drawY = graphics.centerY - (totalWidth >> 1);

            PlayScreen.textStyles[2].paint.color = 0xFFFFFFFF;
            graphics.setStyle(PlayScreen.textStyles[2]);
            graphics.drawLayer(platform.getText(10), graphics.centerX, drawY, 17);
            drawY += h;

            graphics.setStyle(PlayScreen.textStyles[1]);
            graphics.drawLayer(platform.getText(11), graphics.centerX, drawY, 17);
            drawY += lineHeight;

            graphics.drawLayer(platform.getText(12), graphics.centerX, drawY, 17);
            graphics.drawLayer(platform.getText(13), graphics.centerX, drawY + lineHeight, 17);
        }
    }

    public final void dispose()
    {
    }
}
