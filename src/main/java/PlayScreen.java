/**
 * Shows a timed screen over the bonus.jpg backdrop, with a looped sound that is started once.
 * update waits until 250 ticks have passed or the screen is tapped and then asks for state 6. draw
 * picks its layout from gameBoard.boardsEmptied. With exactly one emptied board it shows two
 * centred text lines and a third line whose letters wave and change colour. With more than one it
 * shows four static lines, and with none it leaves the screen erased. exit frees the sprite that
 * enter loaded.
 */
final class PlayScreen extends GameEngineBase
{
    public final void enter()
    {
        // 2130706880: bonus.jpg
        graphics.loadSprite(44, 2130706880);
        graphics.currentBackdrop = 44;
        useScreenRegion();

        // Deadline in ticks; it is compared against elapsedTick in update.
        timeoutTick = elapsedTick + 250;

        sounds.clear();
        // times = 1 plays the clip once rather than looping forever.
        sounds.playLooped(3, 1);
    }

    public final void update()
    {
        clearForRepaint();

        // Once a switch has been requested, no further request is made on later frames.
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
            // Style for the waving line; its paint colour is changed per letter below.
            CarouselStyle waveStyle = textStyles[2];

            // Sprite izquierdo.
            graphics.setStyle(textStyles[1]);

            // h is the first line's height plus spacing. It is also the step to the second line.
            int h = textStyles[1].height + graphics.scaleY(8);
            int textGap = h + graphics.scaleY(40);
            double waveHeight = graphics.scaleY(20);

            // The block's total height is the first line, the gap down to the wave baseline, the
            // full wave swing (up and down) and the wave text height. Centring uses this value.
            int totalHeight = h + textGap + (int)(waveHeight * 2) + waveStyle.height;

            // Example: centerY 160 and totalHeight 100 give a top of 110.
            int drawY = graphics.centerY - (totalHeight >> 1);

            graphics.drawLayer(platform.getText(7), graphics.centerX, drawY, 17);
            drawY += h;
            graphics.drawLayer(platform.getText(8), graphics.centerX, drawY, 17);

            // Sprite derecho (Fondo).
            graphics.setStyle(waveStyle);

            // Texto mensaje, letra a letra con ondulacion y color cambiante.
            double baseY = drawY + textGap;
            Layer bonusText = platform.getText(9);
            int count = bonusText.length();

            int lineWidth = 0;
            for (int j = 0; j < count; j++)
                lineWidth += graphics.measure(bonusText.substring(j, j + 1));

            // Subtraction binds tighter than the shift, so this is (width - lineWidth) / 2.
            // Example: width 240 and lineWidth 100 start the line at x = 70.
            int drawX = graphics.width - lineWidth >> 1;
            // The start phase advances with elapsedTick, so the colours and the wave move between
            // frames.
            double angulo = elapsedTick / 5.0;
            for (int j = 0; j < count; j++)
            {
                // Calcular los componentes RGB.
                int r = (int)(127 + 127 * Math.sin(angulo));
                int g = (int)(127 + 127 * Math.cos(angulo * 0.75));
                int b = (int)(127 + 127 * Math.sin(angulo + 0.5));
                // Each letter is 0.156 radians further along than the one before. This spreads the
                // colours and the wave across the word.
                angulo += .156;

                // Pintar el degradado.
                waveStyle.paint.color = 0xFF000000 | (r << 16) | (g << 8) | b;

                Layer letter = bonusText.substring(j, j + 1);

                // The vertical offset uses the already advanced phase times 1.5, so letters sit
                // between baseY - waveHeight and baseY + waveHeight.
                graphics.drawLayer(letter, drawX, (int)(baseY + waveHeight * Math.sin(angulo * 1.5)));
                // x advances by each letter's own width, matching how lineWidth was summed.
                drawX += graphics.measure(letter);
            }
            return;
        }

        if (gameBoard.boardsEmptied > 1)
        {
            int lineHeight = textStyles[1].height;
            // h is the header height plus spacing; the three text lines follow below it.
            int h = textStyles[2].height + graphics.scaleY(16);
            int totalHeight = h + lineHeight * 3;
            int drawY = graphics.centerY - (totalHeight >> 1);

            // The colour is reset to white because the single-board layout leaves the last rainbow
            // colour in this shared style.
            textStyles[2].paint.color = 0xFFFFFFFF;
            graphics.setStyle(textStyles[2]);
            graphics.drawLayer(platform.getText(10), graphics.centerX, drawY, 17);
            drawY += h;

            graphics.setStyle(textStyles[1]);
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
