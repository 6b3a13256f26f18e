package standin;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for the part of Forge that loads a mod (ModLauncher and FML), not Forge itself:
 * boots the Mixin library with the mod's mixin config, loads the game and the mod through a
 * {@link TransformingClassLoader} that weaves the mixins in, and constructs each {@code @Mod}
 * class. {@link #main} then runs a stand-in dedicated server until the process is stopped.
 */
public final class Launcher {
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";
    private static TransformingClassLoader loader;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        ClassLoader game = boot("SERVER");
        ((Runnable) game.loadClass("net.minecraft.server.MinecraftServer").getConstructor().newInstance()).run();
    }

    /** Boots once, on the side given ("CLIENT" or "SERVER"), and returns the loader the game runs in. */
    public static synchronized ClassLoader boot(String side) throws Exception {
        if (loader != null) {
            return loader;
        }
        // one logging context for the host and the game, whichever loader asks
        System.setProperty("log4j2.contextSelector", "org.apache.logging.log4j.core.selector.BasicContextSelector");
        MixinServiceStandIn.side = side;
        MixinBootstrap.init();
        Mixins.addConfiguration("ezfix.mixins.json");
        // as ModLauncher does once the game starts: on to the phase in which the mixins apply
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        loader = new TransformingClassLoader(Launcher.class.getClassLoader(), MixinServiceStandIn.createTransformer());
        constructMods();
        return loader;
    }

    static ClassLoader loader() {
        return loader;
    }

    /** As FML does: finds the classes annotated with @Mod beside the mod's mods.toml and constructs them. */
    private static void constructMods() throws Exception {
        Path root = Path.of(loader.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null
                        && node.visibleAnnotations.stream().anyMatch(a -> a.desc.equals(MOD_ANNOTATION))) {
                    loader.loadClass(node.name.replace('/', '.')).getConstructor().newInstance();
                }
            }
        }
    }
}
