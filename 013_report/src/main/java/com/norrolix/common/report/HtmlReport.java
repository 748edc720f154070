/*
 * Renders HTML reports from classpath FreeMarker templates, with one cached renderer per report
 * type. getInstance creates a renderer the first time a type is requested: the constructor picks
 * that type's template file and configures FreeMarker. Later calls for the same type reuse that
 * renderer, and process merges a data model into its template.
 */
package com.norrolix.common.report;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class HtmlReport {

    /** 模板类型-巡检报告 */
    public static final int TEMPLATE_INSPECT = 1001;

    /** 模板类型-迁移报告 */
    public static final int TEMPLATE_DTS = 2001;

    /**
     * The dot is escaped because replaceAll takes a regex, where a bare "." would replace every
     * character; this yields "com/norrolix/common/report/templates".
     */
    private static final String BASE_PATH = HtmlReport.class.getPackage().getName().replaceAll("\\.", "/") + "/templates";

    /**
     * Cache keyed by template type, guarded by the synchronized getInstance methods because a
     * HashMap is not thread-safe.
     */
    private static Map<Integer, HtmlReport> instances = new HashMap<Integer, HtmlReport>(2);

    private Configuration cfg;

    /** 模板文件目录 */
    private String templatePath;

    /** 模板文件 */
    private String templateFile;


    /**
     * 初始化模版文件
     */
    private HtmlReport(ClassLoader classLoader, int templateType) {
        switch (templateType) {
            case TEMPLATE_INSPECT:
                templatePath = BASE_PATH;
                templateFile = "inspectReportIndex.ftlh";
                break;
            case TEMPLATE_DTS:
                templatePath = BASE_PATH;
                templateFile = "dtsReportIndex.ftlh";
                break;
            default:
                break;
        }

        // init freemarker config
        cfg = new Configuration(Configuration.VERSION_2_3_31);
        // Template names resolve under templatePath through the class loader, so TEMPLATE_INSPECT
        // loads com/norrolix/common/report/templates/inspectReportIndex.ftlh.
        cfg.setClassLoaderForTemplateLoading(classLoader, templatePath);
        cfg.setDefaultEncoding("UTF-8");
        // Rendering errors are rethrown out of process rather than written into the output.
        cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        cfg.setLogTemplateExceptions(false);
        cfg.setWrapUncheckedExceptions(true);
        cfg.setFallbackOnNullLoopVariable(false);
        cfg.setLazyAutoImports(true);
        // Classic compatibility makes missing or null values print as empty text instead of
        // failing.
        cfg.setClassicCompatible(true);
        // The computer format prints numbers without grouping, e.g. 12345 rather than 12,345.
        cfg.setNumberFormat("computer");
        cfg.setDateTimeFormat("yyyy-MM-dd HH:mm:ss");
        DefaultObjectWrapperBuilder owb = new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_31);
        // Templates can read the public fields of model objects, not just their getters.
        owb.setExposeFields(true);
        cfg.setObjectWrapper(owb.build());

    }

    /**
     * 渲染报告
     */
    public void process(Object dataModel, Writer out) throws Exception {
        Template template = cfg.getTemplate(templateFile);
        template.process(dataModel, out);
        out.flush();
    }

    public synchronized static HtmlReport getInstance(int templateType) {
        return getInstance(HtmlReport.class.getClassLoader(), templateType);
    }

    /**
     * The class loader is used only on the first call for a type; later calls return the cached
     * renderer whatever loader is passed.
     */
    public synchronized static HtmlReport getInstance(ClassLoader classLoader, int templateType) {
        HtmlReport temp = instances.get(templateType);
        if (temp != null) {
            return temp;
        }
        temp = new HtmlReport(classLoader, templateType);
        instances.put(templateType, temp);
        return temp;
    }

}
