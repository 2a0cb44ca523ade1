/*
 * Answers libGDX's GL20 through a dynamic proxy that hands out increasing integer names and
 * records shader sources and attachments. On link it collects the attribute and uniform names
 * declared in the attached sources, and each location is that name's index in its list. Calls with
 * no case of their own return an empty string, false, 0 or null by return type.
 */
package com.IxsaNia.stub.gl;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's GPU (OpenGL ES 2.0 behind libGDX's Gdx.gl), which this machine lacks.
 * It answers as a GPU would as far as libGDX's Texture, ShaderProgram, Mesh and SpriteBatch need:
 * fresh names from glGen and glCreate, shaders that compile and programs that link, and the
 * attributes and uniforms the shader sources declare, with their locations. Drawing calls do
 * nothing.
 */
public class StubGL20 implements InvocationHandler {
    private static final Pattern DECLARATION = Pattern.compile("\\b(attribute|uniform)\\s+(?:\\w+\\s+)?\\w+\\s+(\\w+)\\s*;");

    private int nextName = 1;
    private final Map<Integer, String> sources = new HashMap<>();
    private final Map<Integer, List<Integer>> attached = new HashMap<>();
    private final Map<Integer, List<String>> attributes = new HashMap<>();
    private final Map<Integer, List<String>> uniforms = new HashMap<>();

    public static GL20 create() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, new StubGL20());
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("glGenTexture") || name.equals("glGenBuffer") || name.equals("glGenFramebuffer")
                || name.equals("glGenRenderbuffer") || name.equals("glCreateShader") || name.equals("glCreateProgram")) {
            return nextName++;
        }
        if (name.startsWith("glGen") && args.length == 2 && args[1] instanceof IntBuffer) {
            IntBuffer names = (IntBuffer) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                names.put(names.position() + i, nextName++);
            }
            return null;
        }
        if (name.equals("glShaderSource")) {
            sources.put((Integer) args[0], (String) args[1]);
        } else if (name.equals("glAttachShader")) {
            listOf(attached, (Integer) args[0]).add((Integer) args[1]);
        } else if (name.equals("glLinkProgram")) {
            link((Integer) args[0]);
        } else if (name.equals("glGetShaderiv")) {
            ((IntBuffer) args[2]).put(0, (Integer) args[1] == GL20.GL_COMPILE_STATUS ? GL20.GL_TRUE : 0);
        } else if (name.equals("glGetProgramiv")) {
            int pname = (Integer) args[1];
            // Unlike a real GL, which reports failure for bad sources, every shader here reports
            // compiled and every program linked and validated.
            int value = pname == GL20.GL_LINK_STATUS || pname == GL20.GL_VALIDATE_STATUS ? GL20.GL_TRUE
                    : pname == GL20.GL_ACTIVE_ATTRIBUTES ? listOf(attributes, (Integer) args[0]).size()
                    : pname == GL20.GL_ACTIVE_UNIFORMS ? listOf(uniforms, (Integer) args[0]).size() : 0;
            ((IntBuffer) args[2]).put(0, value);
        } else if (name.equals("glGetActiveAttrib") || name.equals("glGetActiveUniform")) {
            ((IntBuffer) args[2]).put(0, 1);
            List<String> names = listOf(name.equals("glGetActiveAttrib") ? attributes : uniforms, (Integer) args[0]);
            return names.get((Integer) args[1]);
        } else if (name.equals("glGetAttribLocation")) {
            return listOf(attributes, (Integer) args[0]).indexOf(args[1]);
        } else if (name.equals("glGetUniformLocation")) {
            return listOf(uniforms, (Integer) args[0]).indexOf(args[1]);
        } else if (name.equals("glCheckFramebufferStatus")) {
            return GL20.GL_FRAMEBUFFER_COMPLETE;
        } else if (name.equals("glGetString")) {
            return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "";
        }
        Class<?> type = method.getReturnType();
        if (type == String.class) {
            return "";
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        return null;
    }

    /**
     * Links as a GPU does: the program's attributes and uniforms are those its shaders declare.
     */
    private void link(int program) {
        List<String> programAttributes = listOf(attributes, program);
        List<String> programUniforms = listOf(uniforms, program);
        for (Integer shader : listOf(attached, program)) {
            String source = sources.get(shader);
            Matcher matcher = DECLARATION.matcher(source == null ? "" : source);
            while (matcher.find()) {
                List<String> names = matcher.group(1).equals("attribute") ? programAttributes : programUniforms;
                if (!names.contains(matcher.group(2))) {
                    names.add(matcher.group(2));
                }
            }
        }
    }

    private static <T> List<T> listOf(Map<Integer, List<T>> map, Integer key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }
}
