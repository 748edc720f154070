/*
 * Renders FreeMarker templates found under a classpath base path into a Writer that the caller
 * supplies. Callers get an instance through getInstance, which builds one configured Configuration
 * for each base path and caches it in a static map. They then call process with a template name
 * relative to that path and a data model. Both getInstance overloads are synchronized on the
 * class, which guards the shared map.
 */
package com.norrolix.common.util;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/** 读取模板,设置数据,生成HTML。 */
public class HtmlTemplate {
    public static final String PACKAGE_PATH_INSPECT = "/com/norrolix/agent/plugin/inspect/templates";
    /**
     * The map is keyed by base path only, and it is read and written only inside the synchronized
     * getInstance methods.
     */
    private static Map<String, HtmlTemplate> instances = new HashMap<>(2);
    private Configuration cfg;

    private HtmlTemplate(Configuration cfg) {
        this.cfg = cfg;
    }

    /**
     * 生成HTML文件
     * @param templateFileName 模板文件名称
     * @param dataModel DataModel映射
     * @param out Writer
     */
    public void process(String templateFileName, Object dataModel, Writer out) throws Exception {
        // The name is resolved relative to the base path given to
        // setClassLoaderForTemplateLoading, and a template that cannot be found throws.
        Template template = cfg.getTemplate(templateFileName);
        template.process(dataModel, out);
        // The writer is flushed but not closed, so the caller still owns it.
        out.flush();
    }

    /**
     * 根据模板路径，初始化Freemarker配置<br/>
     * 默认使用HtmlTemplate的ClassLoader加载，<br/>
     * 如果是jar中的模板，需要使用接口{@link #getInstance(ClassLoader, String)}将jar的ClassLoader传递进来
     * 
     * @param basePackagePath 模板基本路径 格式：/xxx/xxx/xxx
     * @return 模板
     */
    public static synchronized HtmlTemplate getInstance(String basePackagePath) {
        return getInstance(HtmlTemplate.class.getClassLoader(), basePackagePath);
    }

    /**
     * 根据模板路径，初始化Freemarker配置
     * 
     * @param classLoader 类加载器
     * @param basePackagePath 模板基本路径 格式：/xxx/xxx/xxx
     * @return 模板
     */
    public static synchronized HtmlTemplate getInstance(ClassLoader classLoader, String basePackagePath) {
        // Because the key is the path alone, a later call with the same path but another class
        // loader returns the first instance, which keeps the first loader.
        HtmlTemplate temp = instances.get(basePackagePath);
        if (temp != null) {
            return temp;
        }
        // 初始化Freemarker配置
        Configuration cfg = new Configuration(Configuration.VERSION_2_3_31);

        // 设置要解析的模板所在的路径，用于自动加载
        cfg.setClassLoaderForTemplateLoading(classLoader, basePackagePath);

        // 设置模板内容的编码格式
        cfg.setDefaultEncoding("UTF-8");

        // 当模板执行期间发生错误时的处理方式，推荐在开发环境使用HTML_DEBUG_HANDLER，
        // 在生产环境中使用RETHROW_HANDLER
        cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        // 当出现异常错误时是否记录日志，选择否
        cfg.setLogTemplateExceptions(false);
        // 包装所有非检查型异常，选择是
        cfg.setWrapUncheckedExceptions(true);
        // 当使用了一个未指定循环变量时，如果设置为否，则抛出InvalidReferenceException
        cfg.setFallbackOnNullLoopVariable(false);
        // 使自动导入延迟到首次使用时，这样freemarker只会加载使用到的模板，提高性能。
        cfg.setLazyAutoImports(true);
        // 启用经典兼容模式，空值或缺失值按空字符串输出
        cfg.setClassicCompatible(true);

        // 设置整数格式，"computer"显示整数，不加任何逗号和有效数字。"number"根据模板的区域设置实际的类型
        cfg.setNumberFormat("computer");
        // 设置java.util.Date模板格式
        cfg.setDateTimeFormat("yyyy-MM-dd HH:mm:ss");
        temp = new HtmlTemplate(cfg);
        instances.put(basePackagePath, temp);
        return temp;
    }
}
