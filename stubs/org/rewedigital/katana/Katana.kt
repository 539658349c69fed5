/*
 * Stand-in for the Katana dependency-injection library (org.rewedigital.katana, not served here):
 * a small working replacement with only the members that the app calls. Modules declare
 * singletons and factories by type and optional name; a component resolves them from its own
 * modules first, then from the components it depends on.
 */
package org.rewedigital.katana

/** Global settings: the logger that receives Katana's messages. */
object Katana {

    interface Logger {
        fun error(msg: String, e: Throwable? = null)
        fun warn(msg: String)
        fun info(msg: String)
        fun debug(msg: String)
    }

    @Volatile
    var activeLogger: Logger? = null
        private set

    @JvmStatic
    fun setLogger(logger: Logger) {
        activeLogger = logger
    }
}

/** Thrown when no binding answers a lookup. */
class InjectionException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)

/** The key of a binding: its type and optional name. */
data class Key(val type: Class<*>, val name: String?) {
    override fun toString() = if (name == null) type.name else "${type.name} named \"$name\""
}

/** One declaration of a module: how to make the instance, and whether it is made once. */
class Declaration(val key: Key, val singleton: Boolean, val provider: Component.() -> Any?)

/** A set of declarations, built with [createModule]. */
class Module(val name: String?) {

    internal val declarations = LinkedHashMap<Key, Declaration>()

    fun declare(key: Key, singleton: Boolean, provider: Component.() -> Any?) {
        if (declarations.containsKey(key)) {
            throw InjectionException("$key is declared twice in module ${name ?: ""}")
        }
        declarations[key] = Declaration(key, singleton, provider)
    }
}

/** Declares a T made anew on each lookup. */
inline fun <reified T> Module.factory(name: String? = null, noinline body: Component.() -> T) =
    declare(Key(T::class.java, name), false, body)

/** Declares a T made once per component, on the first lookup. */
inline fun <reified T> Module.singleton(name: String? = null, noinline body: Component.() -> T) =
    declare(Key(T::class.java, name), true, body)

/** Binds T: the block says with `singleton { }` or `factory { }` how it is made. */
inline fun <reified T> Module.bind(name: String? = null, body: BindingDsl<T>.() -> Unit) {
    val dsl = BindingDsl<T>()
    dsl.body()
    val provider = dsl.provider ?: throw InjectionException("No provider declared for ${Key(T::class.java, name)}")
    declare(Key(T::class.java, name), dsl.singleton, provider)
}

class BindingDsl<T> {
    var provider: (Component.() -> Any?)? = null
    var singleton = false

    fun singleton(body: Component.() -> T) {
        provider = body
        singleton = true
    }

    fun factory(body: Component.() -> T) {
        provider = body
        singleton = false
    }
}

fun createModule(name: String? = null, body: Module.() -> Unit): Module {
    val module = Module(name)
    module.body()
    return module
}

/**
 * Resolves the declarations of its modules. Providers run with the component as receiver, so
 * their own lookups also reach the components this one depends on.
 */
class Component(modules: Iterable<Module>, private val dependsOn: Iterable<Component>) {

    private val declarations = LinkedHashMap<Key, Declaration>()
    private val instances = HashMap<Key, Any?>()

    init {
        for (module in modules) {
            for ((key, declaration) in module.declarations) {
                if (declarations.containsKey(key)) {
                    throw InjectionException("$key is declared in more than one module of a component")
                }
                declarations[key] = declaration
            }
        }
    }

    inline fun <reified T> get(name: String? = null): T = resolve(Key(T::class.java, name)) as T

    inline fun <reified T> injectNow(name: String? = null): T = get(name)

    inline fun <reified T> inject(name: String? = null): Lazy<T> = lazy { get<T>(name) }

    fun canResolve(key: Key): Boolean = declarations.containsKey(key) || dependsOn.any { it.canResolve(key) }

    fun resolve(key: Key): Any? {
        val declaration = declarations[key]
        if (declaration != null) {
            Katana.activeLogger?.debug("Resolving $key")
            if (!declaration.singleton) {
                return create(declaration)
            }
            synchronized(instances) {
                if (!instances.containsKey(key)) {
                    instances[key] = create(declaration)
                }
                return instances[key]
            }
        }
        for (component in dependsOn) {
            if (component.canResolve(key)) {
                return component.resolve(key)
            }
        }
        val e = InjectionException("No binding found for $key")
        Katana.activeLogger?.error(e.message ?: "", e)
        throw e
    }

    private fun create(declaration: Declaration): Any? =
        try {
            declaration.provider(this)
        } catch (e: InjectionException) {
            throw e
        } catch (e: Exception) {
            throw InjectionException("Could not create ${declaration.key}", e)
        }
}

fun createComponent(modules: Iterable<Module> = emptyList(), dependsOn: Iterable<Component> = emptyList()): Component =
    Component(modules, dependsOn)

fun createComponent(vararg modules: Module, dependsOn: Iterable<Component> = emptyList()): Component =
    Component(modules.asList(), dependsOn)

/** A class that injects from its component with [inject]. */
interface KatanaTrait {
    val component: Component
}

inline fun <reified T> KatanaTrait.inject(name: String? = null): Lazy<T> = lazy { component.get<T>(name) }

inline fun <reified T> KatanaTrait.injectNow(name: String? = null): T = component.get(name)
