/*
 * Builds two 16×16 book textures in code, pixel by pixel, and hands each one, wrapped in a
 * DynamicTexture, to m_118495_ under the skill_book or slayer_book item location. Each generator
 * visits every pixel row by row and starts from transparent. A fixed series of coordinate tests
 * then overwrites the colour, so later layers (pages, sparkles, blood, symbols) win over earlier
 * ones. Both books share the same outline tests and differ only in palette and overlays.
 */
package com.prilarel.skillmod.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates procedural textures for skill and slayer books at runtime.
 */
@OnlyIn(Dist.CLIENT)
public class TextureGenerator {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TextureGenerator.class);
    /**
     * Both generators loop up to this size, but the shape tests use fixed coordinates, so changing
     * this value alone would not rescale the shapes.
     */
    private static final int TEXTURE_SIZE = 16;
    
    public static void registerTextures() {
        // Any exception is logged and swallowed. If the slayer book step fails, the skill book
        // that was handed over before it stays in place.
        try {
            // Register skill book texture
            ResourceLocation skillBookTexture = Objects.requireNonNull(ResourceLocation.m_135820_("vulireskillmod:item/skill_book"));
            NativeImage skillBookImage = generateSkillBookTexture();
            DynamicTexture skillBookDynamicTexture = new DynamicTexture(skillBookImage);
            Minecraft.m_91087_().m_91097_().m_118495_(skillBookTexture, skillBookDynamicTexture);
            
            // Register slayer book texture
            ResourceLocation slayerBookTexture = Objects.requireNonNull(ResourceLocation.m_135820_("vulireskillmod:item/slayer_book"));
            NativeImage slayerBookImage = generateSlayerBookTexture();
            DynamicTexture slayerBookDynamicTexture = new DynamicTexture(slayerBookImage);
            Minecraft.m_91087_().m_91097_().m_118495_(slayerBookTexture, slayerBookDynamicTexture);
            
            LOGGER.debug("Successfully registered procedural textures for skill and slayer books!");
        } catch (Exception e) {
            LOGGER.error("Failed to register procedural textures: {}", e.getMessage());
            e.printStackTrace();
        }
    }
    
    private static NativeImage generateSkillBookTexture() {
        NativeImage image = new NativeImage(TEXTURE_SIZE, TEXTURE_SIZE, false);
        
        for (int y = 0; y < TEXTURE_SIZE; y++) {
            for (int x = 0; x < TEXTURE_SIZE; x++) {
                // A zero int has a zero alpha byte, so any pixel that no shape claims stays fully
                // transparent.
                int color = 0; // Transparent by default
                
                // Create book shape
                if (isInBookBounds(x, y)) {
                    // The border is tested first, so it wins over the cover and the spine where
                    // their areas overlap.
                    if (isBookBorder(x, y)) {
                        color = 0xFF1A1A2E; // Dark purple border
                    } else if (isBookCover(x, y) && !isBookSpine(x, y)) {
                        // Purple gradient for cover
                        float intensity = 1.0f - (Math.abs(x - 8) / 8.0f);
                        // The colour is the average of a horizontal falloff from column 8 and a
                        // vertical ramp. At (8,8) that is (1.0 + 0.8) / 2 = 0.9, giving r=190,
                        // g=27, b=247. At (12,13) it is (0.5 + 0.675) / 2 = 0.5875, giving r=158,
                        // g=17, b=224.
                        intensity = (intensity + (1.0f - (y / (float)TEXTURE_SIZE) * 0.4f)) / 2.0f;
                        
                        int r = (int)(100 + 100 * intensity);
                        int g = (int)(30 * intensity);
                        int b = (int)(180 + 75 * intensity);
                        
                        // Both averaged terms are at most 1, so r peaks at 200 and b at 255 before
                        // these caps.
                        r = Math.min(255, r);
                        b = Math.min(255, b);
                        
                        color = 0xFF000000 | (r << 16) | (g << 8) | b;
                    } else if (isBookSpine(x, y)) {
                        // Only columns 3–4 in rows 2–13 reach this branch, because column 2 is
                        // border and the cover branch skips the spine columns.
                        color = 0xFF2E2E4D; // Spine color
                    }
                }
                
                // Add pages
                if (isBookPages(x, y)) {
                    // Pages overwrite the right border column x = 13 in rows 3–12, so that column
                    // keeps border colour only in rows 1, 2, 13 and 14.
                    color = 0xFFF5F5DC; // Beige pages
                }
                
                // Add sparkle effect
                if (isMagicalSparkle(x, y)) {
                    // The four sparkle points lie inside the cover and none of them meets the
                    // centre star, so the star never overwrites them.
                    color = 0xFFFFD700; // Gold sparkle
                }
                
                // Add skill symbol
                if (isSkillSymbol(x, y)) {
                    color = 0xFFFFFFFF; // White symbol
                }
                
                image.m_84988_(x, y, color);
            }
        }
        
        return image;
    }
    
    private static NativeImage generateSlayerBookTexture() {
        NativeImage image = new NativeImage(TEXTURE_SIZE, TEXTURE_SIZE, false);
        
        for (int y = 0; y < TEXTURE_SIZE; y++) {
            for (int x = 0; x < TEXTURE_SIZE; x++) {
                int color = 0; // Transparent by default
                
                // Create book shape
                if (isInBookBounds(x, y)) {
                    if (isBookBorder(x, y)) {
                        color = 0xFF2E1A1A; // Dark red border
                    } else if (isBookCover(x, y) && !isBookSpine(x, y)) {
                        // Red/brown gradient for cover
                        float intensity = 1.0f - (y / (float)TEXTURE_SIZE) * 0.3f;
                        
                        int r = (int)(200 * intensity);
                        int g = (int)(100 * intensity);
                        
                        // Blue stays zero, which gives a red-brown ramp.
                        color = 0xFF000000 | (r << 16) | (g << 8);
                    } else if (isBookSpine(x, y)) {
                        color = 0xFF4D2E2E; // Dark red spine
                    }
                }
                
                // Add blood splatter effects
                if (isBloodSpatter(x, y)) {
                    color = 0xFF8B0000; // Dark red blood
                }
                
                // Add sword symbol
                if (isSwordSymbol(x, y)) {
                    // The sword is tested last, so it overrides the blood spots and the cover
                    // wherever they share a pixel.
                    color = 0xFFC0C0C0; // Silver sword
                }
                
                image.m_84988_(x, y, color);
            }
        }
        
        return image;
    }
    
    // Helper methods for pattern generation
    private static boolean isInBookBounds(int x, int y) {
        // The outline box spans columns 2–13 and rows 1–14, leaving two transparent columns on
        // each side and one transparent row at the top and bottom.
        return x >= 2 && x <= 13 && y >= 1 && y <= 14;
    }
    
    private static boolean isBookBorder(int x, int y) {
        // The bounds check limits the edge lines to the box, so (0,1) is not border even though y
        // == 1.
        return (x == 2 || x == 13 || y == 1 || y == 14) && isInBookBounds(x, y);
    }
    
    private static boolean isBookCover(int x, int y) {
        return x >= 3 && x <= 12 && y >= 2 && y <= 13;
    }
    
    private static boolean isBookSpine(int x, int y) {
        // Spine columns 2–4 overlap the border at x = 2 and the cover at x = 3–4; the generators
        // settle this by the order of their checks.
        return x >= 2 && x <= 4 && y >= 2 && y <= 13;
    }
    
    private static boolean isBookPages(int x, int y) {
        return x == 13 && y >= 3 && y <= 12;
    }
    
    private static boolean isMagicalSparkle(int x, int y) {
        return (x == 5 && y == 4) || (x == 10 && y == 6) || (x == 7 && y == 11) || (x == 11 && y == 9);
    }
    
    private static boolean isSkillSymbol(int x, int y) {
        // Draw a simple star/sparkle in the center
        int centerX = 8;
        int centerY = 7;
        int dx = Math.abs(x - centerX);
        int dy = Math.abs(y - centerY);
        // This lights a plus with arms of length 2 plus the diagonal pixels at distances 1 and 2,
        // 17 pixels in all. For example (10,9) has dx = dy = 2 and is lit, while (10,8) has dx =
        // 2, dy = 1 and is not.
        return (dx == 0 && dy <= 2) || (dy == 0 && dx <= 2) || (dx == 1 && dy == 1) || (dx == 2 && dy == 2);
    }
    
    private static boolean isBloodSpatter(int x, int y) {
        // These five fixed spots fall inside the cover, and none of them lies on the sword pixels.
        return (x == 6 && y == 3) || (x == 9 && y == 5) || (x == 11 && y == 8) || 
               (x == 5 && y == 10) || (x == 8 && y == 12);
    }
    
    private static boolean isSwordSymbol(int x, int y) {
        // Draw a simple sword in the center
        int centerX = 8;
        // The blade covers rows 4–8 of column 8, the crossguard covers row 8 from column 7 to 9,
        // and the handle covers rows 9–10, so the blade and guard share (8,8).
        int centerY = 7;
        
        // Blade
        if (x == centerX && y >= centerY - 3 && y <= centerY + 1) return true;
        // Crossguard
        if (y == centerY + 1 && x >= centerX - 1 && x <= centerX + 1) return true;
        // Handle
        if (x == centerX && y >= centerY + 2 && y <= centerY + 3) return true;
        
        return false;
    }
}
