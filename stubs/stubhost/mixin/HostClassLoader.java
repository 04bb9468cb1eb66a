package stubhost.mixin;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for the host's class loading, Forge applying the mod's mixins as classes load: set as
 * the system class loader, it loads the project's own classes (those in folders on the class path,
 * this package aside) through Mixin's transformer, and leaves the libraries to its parent.
 */
public class HostClassLoader extends ClassLoader {
    private IMixinTransformer transformer;

    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                String file = name.replace('.', '/') + ".class";
                URL url = getParent().getResource(file);
                if (url == null || !"file".equals(url.getProtocol()) || name.startsWith("stubhost.mixin.")) {
                    return super.loadClass(name, resolve);
                }
                byte[] bytes = transformer().transformClassBytes(name, name, read(file));
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    private IMixinTransformer transformer() {
        if (transformer == null) {
            MixinBootstrap.init();
            Mixins.addConfiguration("damage_lock.mixins.json");
            transformer = HostMixinService.createTransformer();
        }
        return transformer;
    }

    private byte[] read(String file) throws ClassNotFoundException {
        try (InputStream in = getParent().getResourceAsStream(file)) {
            return ByteStreams.toByteArray(in);
        } catch (IOException e) {
            throw new ClassNotFoundException(file, e);
        }
    }
}
