/*
 * Builds and caches line render layers that skip the depth test, finding the game's rendering
 * classes and members by reflection under several alternative names. A width request is normalized
 * and keyed by its float bit pattern in one of two concurrent maps, one map per output target. On
 * a cache miss, createSafely takes the vanilla lines layer as a template and tries up to three
 * construction routes: a composite-state layer when no pipeline class exists, otherwise a
 * pipeline-plus-state layer, and failing that a render-setup layer. Both pipeline routes share one
 * no-depth pipeline, which is built once under the class lock. Any caught failure sets a sticky
 * flag, is logged once, and makes every later request return null.
 */
package JP.BrileTec.trajectorys.client;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.OptionalDouble;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reconstructs Minecraft's vanilla line render layer through reflection across
 * several render-layer APIs. Depth testing is disabled, while the remaining
 * line state comes from the current vanilla layer.
 */
public final class TrajectorysCompatibleLineRenderType
{
    /**
     * Buffer size used when the template layer's size accessor is missing, throws, or returns
     * something that is not a Number; 256 * 6 = 1536.
     */
    private static final int DEFAULT_BUFFER_SIZE = 256 * 6;
    /**
     * Namespace and path are joined into the shared pipeline's location by newPipelineLocation.
     */
    private static final String PIPELINE_NAMESPACE = "trajectorys";
    private static final String PIPELINE_PATH = "pipeline/lines_no_depth";

    /**
     * Keyed by Float.floatToIntBits of the normalized width, so each distinct width gets one layer
     * per target. A null creation result is not stored by computeIfAbsent, but the failed flag
     * stops later retries.
     */
    private static final ConcurrentMap<Integer, Object> MAIN_TARGET_BY_WIDTH = new ConcurrentHashMap<>();
    private static final ConcurrentMap<Integer, Object> ITEM_ENTITY_TARGET_BY_WIDTH = new ConcurrentHashMap<>();
    /**
     * Lets only the first failure be logged, even when several threads fail at the same time.
     */
    private static final AtomicBoolean FAILURE_REPORTED = new AtomicBoolean();

    /**
     * The single registered no-depth pipeline, written only inside the class lock in
     * getOrCreatePipeline. It is volatile so the unlocked fast-path read sees the published value.
     */
    private static volatile Object sharedPipeline;
    /**
     * Sticky: once any creation attempt fails, every later forWidth call returns null without
     * doing reflection again. Nothing resets it.
     */
    private static volatile boolean failed;

    private TrajectorysCompatibleLineRenderType()
    {
    }

    /** Returns a depth-test-disabled line render type, or {@code null} if it could not be created. */
    public static Object forWidth(final float requestedWidth)
    {
        return forWidth(requestedWidth, false);
    }

    /** Returns a no-depth line layer that writes to the item-entity output target. */
    public static Object forMainPassWidth(final float requestedWidth)
    {
        return forWidth(requestedWidth, true);
    }

    /**
     * Resolves the cached layer for one width and target, creating it on first use.
     */
    private static Object forWidth(final float requestedWidth, final boolean itemEntityTarget)
    {
        // Early exit after an earlier failure, before normalization or any map lookup.
        if (failed)
        {
            return null;
        }

        // NaN, infinities, zero and negative widths all fall back to 1.0. For example, -2.0f and
        // Float.NaN both become 1.0f and share one cache entry.
        final float width = Float.isFinite(requestedWidth) && requestedWidth > 0.0f ? requestedWidth : 1.0f;
        // Raw bits make an exact integer key, and layerName prints the same value in hex. For
        // example, 1.0f gives 0x3f800000.
        final int widthBits = Float.floatToIntBits(width);
        final ConcurrentMap<Integer, Object> layers = itemEntityTarget ? ITEM_ENTITY_TARGET_BY_WIDTH : MAIN_TARGET_BY_WIDTH;
        // ConcurrentHashMap applies the function at most once per absent key, so concurrent
        // callers asking for the same width do not build duplicate layers.
        return layers.computeIfAbsent(widthBits, ignored -> createSafely(width, widthBits, itemEntityTarget));
    }

    /**
     * Tries the construction routes in order and turns every reflective, linkage or runtime
     * failure into a null result plus the sticky failure state.
     */
    private static Object createSafely(final float width, final int widthBits, final boolean itemEntityTarget)
    {
        try
        {
            // The template layer supplies the buffer size on every route, and also the vertex
            // format and draw mode on the legacy route.
            final Object vanillaLines = findVanillaLines();
            // A missing pipeline class selects the legacy route, where the depth test is set
            // through a state shard instead of a pipeline.
            final Class<?> pipelineClass = findClassOrNull("com.mojang.blaze3d.pipeline.RenderPipeline");
            Object layer;
            if (pipelineClass == null)
            {
                layer = createLegacyStateLayer(vanillaLines, width, widthBits, itemEntityTarget);
            }
            else
            {
                // Both pipeline routes take this shared pipeline, which carries the no-depth
                // settings. It is built or reused here before either route is tried.
                final Object pipeline = getOrCreatePipeline(pipelineClass);
                layer = createPipelineStateLayer(vanillaLines, pipeline, width, widthBits, itemEntityTarget);
                // Null means the layer class has no matching pipeline factory, which is not an
                // error, so the render-setup route is tried next.
                if (layer == null)
                {
                    layer = createRenderSetupLayer(vanillaLines, pipeline, widthBits, itemEntityTarget);
                }
            }

            if (layer == null)
            {
                // Throwing here sends the case where no route matched into the catch below, so it
                // is logged and made sticky like any other failure.
                throw new NoSuchMethodException("No compatible Trajectorys line render layer factory was found.");
            }

            return layer;
        }
        catch (ReflectiveOperationException | LinkageError | RuntimeException exception)
        {
            // Marks the helper as failed permanently, so all later calls return null.
            failed = true;
            if (FAILURE_REPORTED.compareAndSet(false, true))
            {
                TrajectorysClient.LOGGER.error("[Trajectorys] Unable to create the cross-version no-depth line render layer.", exception);
            }
            return null;
        }
    }

    /**
     * Legacy route: builds a composite state from line width, shader, layering, transparency,
     * output-target, depth, color-write and culling shards. It then calls a static layer factory
     * with the template's format, mode and buffer size, and returns null when no five- or
     * seven-parameter factory is found.
     */
    private static Object createLegacyStateLayer(
            final Object vanillaLines,
            final float width,
            final int widthBits,
            final boolean itemEntityTarget) throws ReflectiveOperationException
    {
        final Class<?> layerClass = findLayerClass();
        final Method factory = findLegacyFactory(layerClass);
        if (factory == null)
        {
            return null;
        }

        // Each lookup lists alternative names for the same class, and the first name that loads is
        // used.
        final Class<?> phaseClass = findClass(
                "net.minecraft.client.renderer.RenderStateShard",
                "net.minecraft.client.render.RenderPhase",
                "net.minecraft.class_4668");
        // The state class comes from the factory's last parameter type, so the builder matches the
        // state type this factory expects. setPhase matches shards to setters by runtime type, not
        // by position.
        final Object state = createCompositeState(
                factory.getParameterTypes()[factory.getParameterCount() - 1],
                newLineWidthPhase(phaseClass, width),
                readStaticField(phaseClass, "RENDERTYPE_LINES_SHADER", "LINES_PROGRAM", "field_29433"),
                readStaticField(phaseClass, "VIEW_OFFSET_Z_LAYERING", "field_22241"),
                readStaticField(phaseClass, "TRANSLUCENT_TRANSPARENCY", "field_21370"),
                readLegacyOutputTarget(phaseClass, itemEntityTarget),
                readStaticField(phaseClass, "NO_DEPTH_TEST", "ALWAYS_DEPTH_TEST", "field_21346"),
                readStaticField(phaseClass, "COLOR_WRITE", "COLOR_MASK", "field_21350"),
                readStaticField(phaseClass, "NO_CULL", "DISABLE_CULLING", "field_21345"));

        final String name = layerName(widthBits, itemEntityTarget);
        // Format and mode are read from the template so the new layer takes the same vertices as
        // the vanilla lines layer.
        final Object format = invokeNoArg(vanillaLines, "format", "getVertexFormat", "method_23031");
        final Object mode = invokeNoArg(vanillaLines, "mode", "getDrawMode", "method_23033");
        final int size = expectedBufferSize(vanillaLines);
        // The five-parameter factory takes the state directly. The seven-parameter fallback takes
        // two boolean flags before the state, and both are passed as false.
        if (factory.getParameterCount() == 5)
        {
            return invoke(factory, null, name, format, mode, size, state);
        }
        return invoke(factory, null, name, format, mode, size, false, false, state);
    }

    /**
     * Pipeline route: the shared pipeline supplies the lines snippet and the no-depth settings, so
     * the composite state adds only line width, layering and output target. Returns null when the
     * layer class has no matching pipeline factory.
     */
    private static Object createPipelineStateLayer(
            final Object vanillaLines,
            final Object pipeline,
            final float width,
            final int widthBits,
            final boolean itemEntityTarget) throws ReflectiveOperationException
    {
        final Class<?> layerClass = findLayerClass();
        final Method factory = findPipelineFactory(layerClass, pipeline.getClass());
        if (factory == null)
        {
            return null;
        }

        final Class<?> phaseClass = findClass(
                "net.minecraft.client.renderer.RenderStateShard",
                "net.minecraft.client.render.RenderPhase",
                "net.minecraft.class_4668");
        // As on the legacy route, the state type is the last parameter type of the chosen factory.
        final Object state = createCompositeState(
                factory.getParameterTypes()[factory.getParameterCount() - 1],
                newLineWidthPhase(phaseClass, width),
                readStaticField(phaseClass, "VIEW_OFFSET_Z_LAYERING", "field_22241"),
                readLegacyOutputTarget(phaseClass, itemEntityTarget));
        final String name = layerName(widthBits, itemEntityTarget);
        final int size = expectedBufferSize(vanillaLines);
        // Four parameters means (name, size, pipeline, state); any other count is the
        // six-parameter form picked by findPipelineFactory.
        if (factory.getParameterCount() == 4)
        {
            return invoke(factory, null, name, size, pipeline, state);
        }
        // Fallback form: (String, int, boolean, boolean, RenderPipeline, CompositeState).
        return invoke(factory, null, name, size, false, false, pipeline, state);
    }

    /**
     * Render-setup route: builds a setup object from the shared pipeline, sets its buffer size,
     * layering and output target, then passes it with the name to a two-argument layer factory.
     * Here the width affects only the name, through widthBits. Returns null if the setup class,
     * its builder factory or the layer factory is missing.
     */
    private static Object createRenderSetupLayer(
            final Object vanillaLines,
            final Object pipeline,
            final int widthBits,
            final boolean itemEntityTarget) throws ReflectiveOperationException
    {
        final Class<?> setupClass = findClassOrNull(
                "net.minecraft.client.renderer.rendertype.RenderSetup",
                "net.minecraft.client.render.RenderSetup",
                "net.minecraft.class_12247");
        if (setupClass == null)
        {
            return null;
        }
        // Any static one-argument method that accepts the pipeline is taken as the builder
        // factory. The first match in declaration order wins, with no check of name.
        final Method builderFactory = findStaticFactory(setupClass, pipeline.getClass());
        if (builderFactory == null)
        {
            return null;
        }

        // The builder is reassigned after each step because invokeFluent returns the method's
        // result, or the same builder when the method returns null.
        Object builder = invoke(builderFactory, null, pipeline);
        final Class<?> layeringClass = findClass(
                "net.minecraft.client.renderer.rendertype.LayeringTransform",
                "net.minecraft.client.render.LayeringTransform",
                "net.minecraft.class_12245");
        final Class<?> outputClass = findClass(
                "net.minecraft.client.renderer.rendertype.OutputTarget",
                "net.minecraft.client.render.OutputTarget",
                "net.minecraft.class_12246");
        builder = invokeFluent(builder, expectedBufferSize(vanillaLines), "bufferSize", "expectedBufferSize", "method_75929");
        builder = invokeFluent(builder, readStaticField(layeringClass, "VIEW_OFFSET_Z_LAYERING", "field_63976"), "setLayeringTransform", "layeringTransform", "method_75930");
        builder = invokeFluent(builder, readRenderSetupOutputTarget(outputClass, itemEntityTarget), "setOutputTarget", "outputTarget", "method_75931");

        final Object setup = invokeNoArg(builder, "createRenderSetup", "build", "method_75938");
        final Class<?> layerClass = findLayerClass();
        final Method layerFactory = findLayerSetupFactory(layerClass, setupClass);
        if (layerFactory == null)
        {
            return null;
        }
        // The same name scheme as the other routes keeps the two targets and the different widths
        // apart.
        return invoke(layerFactory, null, layerName(widthBits, itemEntityTarget), setup);
    }

    /**
     * Picks the item-entity or main output-target shard from the state-shard class for both
     * state-based routes.
     */
    private static Object readLegacyOutputTarget(final Class<?> phaseClass, final boolean itemEntityTarget)
            throws ReflectiveOperationException
    {
        return itemEntityTarget
                ? readStaticField(phaseClass, "ITEM_ENTITY_TARGET", "field_25643")
                : readStaticField(phaseClass, "MAIN_TARGET", "field_21358");
    }

    /**
     * The same choice for the render-setup route, where the targets are static fields of a
     * separate output-target class.
     */
    private static Object readRenderSetupOutputTarget(final Class<?> outputClass, final boolean itemEntityTarget)
            throws ReflectiveOperationException
    {
        return itemEntityTarget
                ? readStaticField(outputClass, "ITEM_ENTITY_TARGET", "field_63983")
                : readStaticField(outputClass, "MAIN_TARGET", "field_63980");
    }

    /**
     * Creates a state through the state class's static no-argument builder, applies each phase in
     * the order given, and finishes with the one-boolean build method, called with false.
     */
    private static Object createCompositeState(final Class<?> stateClass, final Object... phases)
            throws ReflectiveOperationException
    {
        final Method builderFactory = findNoArgStaticMethod(stateClass, "builder", "method_23598");
        if (builderFactory == null)
        {
            throw new NoSuchMethodException("Render layer state builder not found: " + stateClass.getName());
        }

        Object builder = invoke(builderFactory, null);
        for (final Object phase : phases)
        {
            builder = setPhase(builder, phase);
        }

        // Select the non-outline build(boolean) method, whatever the outline argument type is.
        for (final Method method : allDeclaredMethods(builder.getClass()))
        {
            final Class<?>[] parameters = method.getParameterTypes();
            // Any one-boolean method returning the state type qualifies. The first match,
            // searching the subclass before its superclasses, is used.
            if (parameters.length == 1
                    && parameters[0] == boolean.class
                    && stateClass.isAssignableFrom(method.getReturnType()))
            {
                return invoke(method, builder, false);
            }
        }
        throw new NoSuchMethodException("Render layer state build method not found: " + stateClass.getName());
    }

    /**
     * Calls the first one-argument builder method whose parameter type accepts this phase and
     * whose return type fits the builder's class. If a phase's runtime class fits several setters,
     * whichever is found first receives it.
     */
    private static Object setPhase(final Object builder, final Object phase) throws ReflectiveOperationException
    {
        for (final Method method : allDeclaredMethods(builder.getClass()))
        {
            final Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length == 1
                    && parameters[0].isInstance(phase)
                    && builder.getClass().isAssignableFrom(method.getReturnType()))
            {
                return invoke(method, builder, phase);
            }
        }
        throw new NoSuchMethodException("No state setter accepts " + phase.getClass().getName());
    }

    /**
     * Creates a line-width shard that holds the requested width as an OptionalDouble.
     */
    private static Object newLineWidthPhase(final Class<?> phaseClass, final float width)
            throws ReflectiveOperationException
    {
        Class<?> lineWidthClass = findClassOrNull(
                "net.minecraft.client.renderer.RenderStateShard$LineStateShard",
                "net.minecraft.client.render.RenderPhase$LineWidth",
                "net.minecraft.class_4668$class_4677");
        // If no known name loads, any nested class of the shard class with an (OptionalDouble)
        // constructor is used, in getDeclaredClasses order.
        if (lineWidthClass == null)
        {
            for (final Class<?> nested : phaseClass.getDeclaredClasses())
            {
                try
                {
                    nested.getDeclaredConstructor(OptionalDouble.class);
                    lineWidthClass = nested;
                    break;
                }
                catch (final NoSuchMethodException ignored)
                {
                    // Try the next nested phase class.
                }
            }
        }
        if (lineWidthClass == null)
        {
            throw new ClassNotFoundException("Render line-width state was not found.");
        }
        final Constructor<?> constructor = lineWidthClass.getDeclaredConstructor(OptionalDouble.class);
        // Access is forced because the constructor may not be public.
        constructor.setAccessible(true);
        // Example: width 2.5f becomes OptionalDouble.of(2.5).
        return constructor.newInstance(OptionalDouble.of(width));
    }

    /**
     * Double-checked creation: an unlocked volatile read first, then a re-check under the class
     * lock, so concurrent callers build and register the pipeline once.
     */
    private static Object getOrCreatePipeline(final Class<?> pipelineClass)
            throws ReflectiveOperationException
    {
        final Object pipeline = sharedPipeline;
        if (pipeline != null)
        {
            return pipeline;
        }

        synchronized (TrajectorysCompatibleLineRenderType.class)
        {
            if (sharedPipeline != null)
            {
                return sharedPipeline;
            }

            final Class<?> pipelinesClass = findClass(
                    "net.minecraft.client.renderer.RenderPipelines",
                    "net.minecraft.client.gl.RenderPipelines",
                    "net.minecraft.class_10799");
            // The lines snippet provides the base settings, and the builder calls below change
            // some of them.
            final Object snippet = readStaticField(pipelinesClass, "LINES_SNIPPET", "RENDERTYPE_LINES_SNIPPET", "field_56859");
            // The builder factory is matched by the snippet's runtime class against a static
            // method that takes an array of a compatible element type.
            final Method builderFactory = findSnippetBuilder(pipelineClass, snippet.getClass());
            if (builderFactory == null)
            {
                throw new NoSuchMethodException("RenderPipeline snippet builder was not found.");
            }

            // The element type comes from the method's parameter, so the array fits that parameter
            // exactly. snippets is typed Object, so the varargs invoke passes the whole array as
            // one argument instead of spreading it.
            final Class<?> snippetType = builderFactory.getParameterTypes()[0].getComponentType();
            final Object snippets = Array.newInstance(snippetType, 1);
            Array.set(snippets, 0, snippet);
            Object builder = invoke(builderFactory, null, snippets);
            builder = invokeFluent(builder, newPipelineLocation(), "withLocation");
            final Class<?> depthTestClass = findClass("com.mojang.blaze3d.platform.DepthTestFunction");
            // The depth test is switched off and, on the next line, depth writes are disabled.
            // These are the settings changed from the snippet's base.
            builder = invokeFluent(builder, readStaticField(depthTestClass, "NO_DEPTH_TEST"), "withDepthTestFunction");
            builder = invokeFluent(builder, false, "withDepthWrite");

            final Object built = invokeNoArg(builder, "build");
            final Method register = findRegisterMethod(pipelinesClass, pipelineClass);
            if (register == null)
            {
                throw new NoSuchMethodException("RenderPipelines.register was not found.");
            }
            // The value returned by register is preferred, and the built pipeline is kept if
            // register returns null.
            final Object registered = invoke(register, null, built);
            // Written last, inside the lock, so the unlocked read in later calls sees only a
            // finished pipeline.
            sharedPipeline = registered != null ? registered : built;
            return sharedPipeline;
        }
    }

    /**
     * Tries each factory name in order and accepts only a static (String, String) method that
     * returns the location type.
     */
    private static Object newPipelineLocation() throws ReflectiveOperationException
    {
        final Class<?> locationClass = findClass(
                "net.minecraft.resources.ResourceLocation",
                "net.minecraft.resources.Identifier",
                "net.minecraft.util.Identifier",
                "net.minecraft.class_2960");
        for (final String methodName : new String[]{"fromNamespaceAndPath", "of", "method_60655"})
        {
            for (final Method method : allDeclaredMethods(locationClass))
            {
                final Class<?>[] parameters = method.getParameterTypes();
                if (method.getName().equals(methodName)
                        && Modifier.isStatic(method.getModifiers())
                        && parameters.length == 2
                        && parameters[0] == String.class
                        && parameters[1] == String.class
                        && locationClass.isAssignableFrom(method.getReturnType()))
                {
                    return invoke(method, null, PIPELINE_NAMESPACE, PIPELINE_PATH);
                }
            }
        }
        throw new NoSuchMethodException("Resource location namespace/path factory was not found.");
    }

    /**
     * Scans the provider classes in the listed order and returns the first non-null value from a
     * static no-argument accessor. A provider that loads but has no working accessor is skipped.
     */
    private static Object findVanillaLines() throws ReflectiveOperationException
    {
        for (final String providerName : new String[]{
                "net.minecraft.client.renderer.rendertype.RenderTypes",
                "net.minecraft.client.render.RenderLayers",
                "net.minecraft.class_12249",
                "net.minecraft.client.renderer.RenderType",
                "net.minecraft.client.render.RenderLayer",
                "net.minecraft.class_1921"})
        {
            final Class<?> provider = findClassOrNull(providerName);
            if (provider != null)
            {
                final Object lines = invokeStaticNoArgOrNull(provider, "lines", "getLines", "method_76015", "method_23594");
                if (lines != null)
                {
                    return lines;
                }
            }
        }
        throw new NoSuchMethodException("Vanilla line render layer was not found.");
    }

    /**
     * Returns the first of the alternative layer class names that loads, or throws
     * ClassNotFoundException.
     */
    private static Class<?> findLayerClass() throws ClassNotFoundException
    {
        return findClass(
                "net.minecraft.client.renderer.RenderType",
                "net.minecraft.client.renderer.rendertype.RenderType",
                "net.minecraft.client.render.RenderLayer",
                "net.minecraft.class_1921");
    }

    /**
     * Scans static methods that return the layer type. A five-parameter match returns at once; a
     * seven-parameter match is only remembered, so it is used only when no five-parameter form
     * exists. If several seven-parameter forms match, the last one seen is kept.
     */
    private static Method findLegacyFactory(final Class<?> layerClass)
    {
        Method fallback = null;
        for (final Method method : layerClass.getDeclaredMethods())
        {
            if (!Modifier.isStatic(method.getModifiers()) || !layerClass.isAssignableFrom(method.getReturnType()))
            {
                continue;
            }
            final Class<?>[] parameters = method.getParameterTypes();
            // Prefer the five-parameter factory; the seven-parameter form is kept as a fallback.
            if (parameters.length == 5
                    && parameters[0] == String.class
                    && parameters[3] == int.class)
            {
                return accessible(method);
            }
            if (parameters.length == 7
                    && parameters[0] == String.class
                    && parameters[3] == int.class
                    && parameters[4] == boolean.class
                    && parameters[5] == boolean.class)
            {
                fallback = accessible(method);
            }
        }
        return fallback;
    }

    /**
     * The pipeline parameter matches when it is declared as the pipeline's runtime class or any
     * supertype of it. A four-parameter match returns at once; the six-parameter form is kept only
     * as a fallback.
     */
    private static Method findPipelineFactory(final Class<?> layerClass, final Class<?> pipelineClass)
    {
        Method fallback = null;
        for (final Method method : layerClass.getDeclaredMethods())
        {
            if (!Modifier.isStatic(method.getModifiers()) || !layerClass.isAssignableFrom(method.getReturnType()))
            {
                continue;
            }
            final Class<?>[] parameters = method.getParameterTypes();
            // Prefer create(name, size, pipeline, state); the form with two boolean flags is a fallback.
            if (parameters.length == 4
                    && parameters[0] == String.class
                    && parameters[1] == int.class
                    && parameters[2].isAssignableFrom(pipelineClass))
            {
                return accessible(method);
            }
            if (parameters.length == 6
                    && parameters[0] == String.class
                    && parameters[1] == int.class
                    && parameters[2] == boolean.class
                    && parameters[3] == boolean.class
                    && parameters[4].isAssignableFrom(pipelineClass))
            {
                fallback = accessible(method);
            }
        }
        return fallback;
    }

    /**
     * Returns the first static (String, setup) method that returns the layer type, or null.
     */
    private static Method findLayerSetupFactory(final Class<?> layerClass, final Class<?> setupClass)
    {
        for (final Method method : layerClass.getDeclaredMethods())
        {
            final Class<?>[] parameters = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers())
                    && layerClass.isAssignableFrom(method.getReturnType())
                    && parameters.length == 2
                    && parameters[0] == String.class
                    && parameters[1].isAssignableFrom(setupClass))
            {
                return accessible(method);
            }
        }
        return null;
    }

    /**
     * Returns the first static method whose only parameter is an array that can hold the snippet,
     * or null.
     */
    private static Method findSnippetBuilder(final Class<?> pipelineClass, final Class<?> snippetClass)
    {
        for (final Method method : pipelineClass.getDeclaredMethods())
        {
            final Class<?>[] parameters = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers())
                    && parameters.length == 1
                    && parameters[0].isArray()
                    && parameters[0].getComponentType().isAssignableFrom(snippetClass))
            {
                return accessible(method);
            }
        }
        return null;
    }

    /**
     * Matches a static one-argument method that both accepts and returns the pipeline type. The
     * first match in declaration order wins.
     */
    private static Method findRegisterMethod(final Class<?> pipelinesClass, final Class<?> pipelineClass)
    {
        for (final Method method : pipelinesClass.getDeclaredMethods())
        {
            final Class<?>[] parameters = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers())
                    && parameters.length == 1
                    && parameters[0].isAssignableFrom(pipelineClass)
                    && pipelineClass.isAssignableFrom(method.getReturnType()))
            {
                return accessible(method);
            }
        }
        return null;
    }

    /**
     * Matches only by staticness, arity and parameter type, with no check of name or return type.
     */
    private static Method findStaticFactory(final Class<?> owner, final Class<?> parameterClass)
    {
        for (final Method method : owner.getDeclaredMethods())
        {
            final Class<?>[] parameters = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers())
                    && parameters.length == 1
                    && parameters[0].isAssignableFrom(parameterClass))
            {
                return accessible(method);
            }
        }
        return null;
    }

    /**
     * Names are tried in the given order, so name priority outranks declaration order.
     */
    private static Method findNoArgStaticMethod(final Class<?> owner, final String... names)
    {
        for (final String name : names)
        {
            for (final Method method : owner.getDeclaredMethods())
            {
                if (method.getName().equals(name)
                        && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 0)
                {
                    return accessible(method);
                }
            }
        }
        return null;
    }

    /**
     * For each name in turn, calls the first one-argument method, subclass first, whose parameter
     * accepts the argument. A null result, as from a void setter, yields the target itself so the
     * chain keeps working.
     */
    private static Object invokeFluent(final Object target, final Object argument, final String... names)
            throws ReflectiveOperationException
    {
        for (final String name : names)
        {
            for (final Method method : allDeclaredMethods(target.getClass()))
            {
                final Class<?>[] parameters = method.getParameterTypes();
                if (method.getName().equals(name)
                        && parameters.length == 1
                        && isCompatible(parameters[0], argument))
                {
                    final Object result = invoke(method, target, argument);
                    return result != null ? result : target;
                }
            }
        }
        throw new NoSuchMethodException("No compatible fluent method on " + target.getClass().getName());
    }

    /**
     * For each name in turn, calls the first no-argument method with that name, searching the
     * subclass before its superclasses.
     */
    private static Object invokeNoArg(final Object target, final String... names)
            throws ReflectiveOperationException
    {
        for (final String name : names)
        {
            for (final Method method : allDeclaredMethods(target.getClass()))
            {
                if (method.getName().equals(name) && method.getParameterCount() == 0)
                {
                    return invoke(method, target);
                }
            }
        }
        throw new NoSuchMethodException("No compatible no-argument method on " + target.getClass().getName());
    }

    /**
     * Never throws: a candidate whose call fails is skipped and the next one tried. A null
     * returned by the first working accessor ends the search and is returned.
     */
    private static Object invokeStaticNoArgOrNull(final Class<?> owner, final String... names)
    {
        for (final String name : names)
        {
            for (final Method method : allDeclaredMethods(owner))
            {
                if (method.getName().equals(name)
                        && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 0)
                {
                    try
                    {
                        return invoke(method, null);
                    }
                    catch (final ReflectiveOperationException | RuntimeException ignored)
                    {
                        // Try every accepted mapped/legacy accessor name.
                    }
                }
            }
        }
        return null;
    }

    /**
     * For each name, walks from the owner up through its superclasses. A field with that name that
     * is not static is skipped, and the search goes on to the superclass.
     */
    private static Object readStaticField(final Class<?> owner, final String... names)
            throws ReflectiveOperationException
    {
        for (final String name : names)
        {
            for (Class<?> type = owner; type != null; type = type.getSuperclass())
            {
                try
                {
                    final Field field = type.getDeclaredField(name);
                    if (!Modifier.isStatic(field.getModifiers()))
                    {
                        continue;
                    }
                    field.setAccessible(true);
                    // Reads the static value, which may itself be null.
                    return field.get(null);
                }
                catch (final NoSuchFieldException ignored)
                {
                    // Continue through superclasses and the other accepted names.
                }
            }
        }
        // The message is the owner's name followed by every tried name, joined with slashes.
        throw new NoSuchFieldException(owner.getName() + " " + String.join("/", names));
    }

    /**
     * Reads the template's buffer size and accepts any Number result. For example, a Long 4096
     * gives 4096, while a missing method or a result that is not a number gives 1536.
     */
    private static int expectedBufferSize(final Object layer)
    {
        try
        {
            final Object value = invokeNoArg(layer, "bufferSize", "getExpectedBufferSize", "method_22722");
            return value instanceof Number number ? number.intValue() : DEFAULT_BUFFER_SIZE;
        }
        catch (final ReflectiveOperationException | RuntimeException ignored)
        {
            return DEFAULT_BUFFER_SIZE;
        }
    }

    /**
     * Collects the declared methods of the class and of each superclass, subclass first, so an
     * override is found before the method it overrides. Interface methods are not included. Each
     * class is queried twice, once to size the array and once to fill it.
     */
    private static Method[] allDeclaredMethods(final Class<?> owner)
    {
        int count = 0;
        for (Class<?> type = owner; type != null; type = type.getSuperclass())
        {
            count += type.getDeclaredMethods().length;
        }

        final Method[] methods = new Method[count];
        int index = 0;
        for (Class<?> type = owner; type != null; type = type.getSuperclass())
        {
            for (final Method method : type.getDeclaredMethods())
            {
                methods[index++] = method;
            }
        }
        return methods;
    }

    /**
     * Null fits any reference parameter, and references are checked with isInstance. Primitives
     * accept only their exact wrapper for boolean, int, float and double, so an Integer for a long
     * parameter is rejected.
     */
    private static boolean isCompatible(final Class<?> parameter, final Object argument)
    {
        if (argument == null)
        {
            return !parameter.isPrimitive();
        }
        if (!parameter.isPrimitive())
        {
            return parameter.isInstance(argument);
        }
        return (parameter == boolean.class && argument instanceof Boolean)
                || (parameter == int.class && argument instanceof Integer)
                || (parameter == float.class && argument instanceof Float)
                || (parameter == double.class && argument instanceof Double);
    }

    /**
     * Forces access on every call, so methods found without accessible() can still be invoked.
     */
    private static Object invoke(final Method method, final Object target, final Object... arguments)
            throws ReflectiveOperationException
    {
        method.setAccessible(true);
        return method.invoke(target, arguments);
    }

    private static Method accessible(final Method method)
    {
        method.setAccessible(true);
        return method;
    }

    /**
     * Same lookup as findClassOrNull, but throws with all tried names joined by slashes.
     */
    private static Class<?> findClass(final String... names) throws ClassNotFoundException
    {
        final Class<?> type = findClassOrNull(names);
        if (type != null)
        {
            return type;
        }
        throw new ClassNotFoundException(String.join("/", names));
    }

    /**
     * Class.forName loads and initializes the class. The first name that loads wins.
     */
    private static Class<?> findClassOrNull(final String... names)
    {
        for (final String name : names)
        {
            try
            {
                return Class.forName(name);
            }
            catch (final ClassNotFoundException ignored)
            {
                // Try the next known mapping name.
            }
        }
        return null;
    }

    /**
     * Example: width 1.0f gives trajectorys_lines_main_3f800000 on the main target and
     * trajectorys_lines_item_3f800000 on the item target.
     */
    private static String layerName(final int widthBits, final boolean itemEntityTarget)
    {
        return "trajectorys_lines_" + (itemEntityTarget ? "item_" : "main_")
                + Integer.toUnsignedString(widthBits, 16);
    }
}
