// Stand-in for blaze3d's RenderPipeline: only names the pipeline; the host draws in software.
// Host stub written for this project; not Mojang's code.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {}
